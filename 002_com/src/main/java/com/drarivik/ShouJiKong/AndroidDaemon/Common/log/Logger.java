/*
 * Static logger that sends each level (verbose, debug, info, warn, error) to logcat, to an
 * appended file on external storage, to both or to neither, according to a pair of static flags
 * per level. All flags start false, so nothing is logged until loadSettings parses the settings
 * XML through LogConfigHandler and copies each named entry's flags. Only loadSettings changes
 * those flags. writeToFile stamps every file line with a timestamp and a level label.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.Common.log;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public abstract class Logger {

    /**
     * Each level has a Print flag gating logcat output and a Write flag gating file output; the
     * two work independently.
     */
    private static boolean verbosePrint = false;
    private static boolean verboseWrite = false;
    /**
     * Shared formatter for the timestamp at the start of each file line.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);
    private static boolean infoPrint = false;
    private static boolean infoWrite = false;
    private static boolean warnPrint = false;
    private static boolean warnWrite = false;
    private static boolean errorPrint = false;
    private static boolean errorWrite = false;
    private static boolean debugPrint = false;
    private static boolean debugWrite = false;
    /**
     * Both paths are appended to the external storage root, so each must start with a separator.
     * They are public and can be changed before use.
     */
    public static String logDir = "/ShoujiKong/Log";
    public static String settingPath = "/ShoujiKong/setting.xml";

    public static void verbose(String strClassName, String strMessage) {
        if (verbosePrint) {
            Log.v(strClassName, " " + strMessage);
        }
        if (verboseWrite) {
            writeToFile("v", strClassName, strMessage);
        }
    }

    public static void debug(String strClassName, String strMessage) {
        if (debugPrint) {
            Log.d(strClassName, " " + strMessage);
        }
        if (debugWrite) {
            writeToFile("d", strClassName, strMessage);
        }
    }

    /**
     * Logcat receives only the throwable's toString, at info priority, while the file receives the
     * full stack trace. Both outputs are gated by the error-level flags.
     */
    public static void logException(String tag, Throwable thr) {
        if (errorPrint) {
            Log.i(tag, " " + thr);
        }
        if (errorWrite) {
            StringWriter result = new StringWriter();
            thr.printStackTrace(new PrintWriter(result));
            writeToFile("e", tag, result.toString());
        }
    }

    public static void info(String strClassName, String strMessage) {
        if (infoPrint) {
            Log.i(strClassName, " " + strMessage);
        }
        if (infoWrite) {
            writeToFile("i", strClassName, strMessage);
        }
    }

    public static void warn(String strClassName, String strMessage) {
        if (warnPrint) {
            Log.w(strClassName, " " + strMessage);
        }
        if (warnWrite) {
            writeToFile("w", strClassName, strMessage);
        }
    }

    public static void error(String strClassName, String strMessage) {
        if (errorPrint) {
            Log.e(strClassName, " " + strMessage);
        }
        if (errorWrite) {
            writeToFile("e", strClassName, strMessage);
        }
    }

    /**
     * Logcat gets the message together with the throwable's stack trace, but the file line holds
     * the message only.
     */
    public static void errorWithThrowable(String strClassName, String strMessage, Throwable tr) {
        if (errorPrint) {
            Log.e(strClassName, " " + strMessage, tr);
        }
        if (errorWrite) {
            writeToFile("e", strClassName, strMessage);
        }
    }

    /**
     * Appends one line to android.log under logDir on external storage. It returns silently if
     * storage is not mounted or the directory cannot be created. The flags "e", "d", "i", "w", "v"
     * and "f" pick the label; any other flag opens and flushes the file but writes nothing.
     */
    private static void writeToFile(String strFlag, String strClassName, String strMessage) {
        FileOutputStream oStream = null;
        PrintWriter pw = null;
        try {
            File outputFile = null; // the file we will append to
            String fileDir = null;
            if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
                fileDir = android.os.Environment.getExternalStorageDirectory() + logDir;
            }
            if (fileDir != null) {
                File dir = new File(fileDir);
                if (!dir.exists()) {
                    Log.i("Log", "fileDir is no exists!");
                    if (!dir.mkdirs()) {
                        return;
                    }
                }
                outputFile = new File(fileDir, "android.log");
            } else {
                return;
            }

            if (outputFile != null) {
                oStream = new FileOutputStream(outputFile, true);
                pw = new PrintWriter(oStream);
                Date curDate = null;
                if (0 > 0) {
                    curDate = new Date(0);
                } else {
                    curDate = new Date();
                }
                String strRet = dateFormat.format(curDate);
                if (strFlag.equals("e")) {
                    // A line reads like "<timestamp> Error:>>Tag<<  message". Error and Debug are
                    // followed by two spaces and the other labels by three. The added \r comes
                    // before println's own separator.
                    pw.println(strRet + " Error:>>" + strClassName + "<<  " + strMessage + "\r");
                }
                else if (strFlag.equals("d")) {
                    pw.println(strRet + " Debug:>>" + strClassName + "<<  " + strMessage + "\r");
                }
                else if (strFlag.equals("i")) {
                    pw.println(strRet + " Info:>>" + strClassName + "<<   " + strMessage + "\r");
                }
                else if (strFlag.equals("w")) {
                    pw.println(strRet + " Warning:>>" + strClassName + "<<   " + strMessage + "\r");
                }
                else if (strFlag.equals("v")) {
                    pw.println(strRet + " Verbose:>>" + strClassName + "<<   " + strMessage + "\r");
                }
                else if (strFlag.equals("f")) {
                    pw.println(strRet + " File:>>" + strClassName + "<<   " + strMessage + "\r");
                }
                pw.flush();
            }
        } catch (FileNotFoundException e) {
            // Write failures go only to standard error and never back through Logger, so a broken
            // log file cannot make writeToFile call itself.
            e.printStackTrace();
        } catch (Exception ie) {
            ie.printStackTrace();
        } finally {
            // releases all system resources from the streams
            if (oStream != null) {
                try {
                    oStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }

            if (pw != null) {
                pw.close();
            }
        }
    }

    /**
     * Reads settingPath only when external storage is mounted and the file exists; otherwise every
     * flag keeps its current value.
     */
    public static void loadSettings() {
        String settingFile = null;
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            settingFile = android.os.Environment.getExternalStorageDirectory() + settingPath;
        }
        try {
            if (settingFile != null) {
                File configFile = new File(settingFile);
                if (configFile.exists()) {
                    FileInputStream inputStream = new FileInputStream(settingFile);
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    try {
                        // External general and parameter entities are switched off where the
                        // factory supports it, so the settings file cannot pull in outside
                        // content. If a feature is not supported, the error is ignored and parsing
                        // goes ahead.
                        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                        // the parser does not support turning off external entities
                    }
                    SAXParser parser = factory.newSAXParser();
                    LogConfigHandler handler = new LogConfigHandler();
                    parser.parse(inputStream, handler);
                    // Items apply in document order, so a later entry with the same name overrides
                    // an earlier one. Names other than the five levels are ignored, and matching
                    // is case-sensitive. Example: a debug entry with isprint true and iswrite
                    // false turns on logcat debug output only.
                    for (LogConfigItem item : handler.getItems()) {
                        if (item.getName().equals("debug")) {
                            debugPrint = item.isPrintEnabled();
                            debugWrite = item.isWriteEnabled();
                        } else if (item.getName().equals("info")) {
                            infoPrint = item.isPrintEnabled();
                            infoWrite = item.isWriteEnabled();
                        } else if (item.getName().equals("warn")) {
                            warnPrint = item.isPrintEnabled();
                            warnWrite = item.isWriteEnabled();
                        } else if (item.getName().equals("error")) {
                            errorPrint = item.isPrintEnabled();
                            errorWrite = item.isWriteEnabled();
                        } else if (item.getName().equals("verbose")) {
                            verbosePrint = item.isPrintEnabled();
                            verboseWrite = item.isWriteEnabled();
                        }
                    }
                }
            }
        } catch (FileNotFoundException e) {
            // Failures go to logException, which records them only if the error flags are already
            // on from an earlier load. On a first load, with default flags, they are dropped.
            Logger.logException("Log", e);
        } catch (ParserConfigurationException e) {
            Logger.logException("Log", e);
        } catch (SAXException e) {
            Logger.logException("Log", e);
        } catch (IOException e) {
            Logger.logException("Log", e);
        }
    }

    /**
     * Formatting runs only when arguments are given, so a message containing % with no arguments
     * is logged as is. With arguments, a mismatched pattern throws from String.format to the
     * caller.
     */
    public static void errorFormat(String strClassName, String strMessage, Object... obj) {
        if (obj.length > 0) {
            strMessage = String.format(strMessage, obj);
        }
        Logger.error(strClassName, strMessage);
    }

}
