/*
 * Loads string, string-array and dimension values by name from XML files under the directory
 * returned by ResConf.getResPath, so callers can read them without the app's compiled resources. A
 * lazily created singleton parses strings.xml and the dimen file for the device's density bucket
 * when it is constructed. getDimen falls back to the higher and then the lower density files,
 * parsing each one the first time it is needed and caching it in a per-bucket map. Dimensions are
 * converted to whole pixels at parse time using the device's DisplayMetrics. unInit empties every
 * cache and drops the singleton, so the next getInstance re-reads the files.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.complements.cleanmaster.res;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/************************************************************************
 * 功能：解析res文件夹的字符串和dimen；以便在清理内核中能获取到资源
 **********************************************************************
 */
public class ResUtil {

	/**
	 * Relative to the resource directory; each density bucket has its own dimen file below.
	 */
	public static final String STRING_XML_PATH = "/values/strings.xml";

	public static final String LDPI_DIMENS_XML_PATH = "/values-ldpi/dimen.xml";
	public static final String MDPI_DIMENS_XML_PATH = "/values-mdpi/dimen.xml";
	public static final String HDPI_DIMENS_XML_PATH = "/values-hdpi/dimen.xml";
	public static final String XHDPI_DIMENS_XML_PATH = "/values-xhdpi/dimen.xml";
	public static final String XXHDPI_DIMENS_XML_PATH = "/values-xxhdpi/dimen.xml";
	
	/**
	 * Unit codes understood only by applyDimension, chosen in parserDimenXml from the value's
	 * suffix.
	 */
	public static final int COMPLEX_UNIT_PX = 0;
	public static final int COMPLEX_UNIT_DIP = 1;
	public static final int COMPLEX_UNIT_SP = 2;
	
	private Context mContext = null;
	private DisplayMetrics mMetrics = null;

	/**
	 * Single shared instance, created by getInstance and reset to null by unInit.
	 */
	static ResUtil resUtil = null;
	
	/**
	 * Values are a String for a <string> element or an ArrayList<String> for a <string-array>; the
	 * map is null when strings.xml is absent.
	 */
	Map<String, Object> stringKeyValues = null;
	/**
	 * One cache per density bucket; null means not parsed yet or the file was missing, in which
	 * case getDimen tries to parse it again on every lookup.
	 */
	Map<String, Integer> ldpiDimens = null;
	Map<String, Integer> mdpiDimens = null;
	Map<String, Integer> hdpiDimens = null;
	Map<String, Integer> xhdpiDimens = null;
	Map<String, Integer> xxhdpiDimens = null;

	private ResUtil(Context context) {
		mContext = context;
		// The metrics must be set before initDimenXmlKeyValues runs, because the dimen parser
		// converts units with them.
		mMetrics = context.getResources().getDisplayMetrics();
		initStringXmlKeyValues();
		initDimenXmlKeyValues(getAccurateDpi(mMetrics.densityDpi));
	}

	/**
	 * Synchronized so concurrent first calls build only one instance; the application context is
	 * kept rather than the one passed in, and a null context with no existing instance yields
	 * null.
	 */
	public synchronized static ResUtil getInstance(Context context) {
		if (resUtil == null && context != null) {
			resUtil = new ResUtil(context.getApplicationContext());
		}
		return resUtil;
	}

	/**
	 * Not synchronized with getInstance; after this the next getInstance re-parses all files.
	 */
	public static void unInit() {
		if (resUtil != null) {
			if (resUtil.stringKeyValues != null) {
				resUtil.stringKeyValues.clear();
				resUtil.stringKeyValues = null;
			}
			if (resUtil.ldpiDimens != null) {
				resUtil.ldpiDimens.clear();
				resUtil.ldpiDimens = null;
			}
			if (resUtil.mdpiDimens != null) {
				resUtil.mdpiDimens.clear();
				resUtil.mdpiDimens = null;
			}
			if (resUtil.hdpiDimens != null) {
				resUtil.hdpiDimens.clear();
				resUtil.hdpiDimens = null;
			}
			if (resUtil.xhdpiDimens != null) {
				resUtil.xhdpiDimens.clear();
				resUtil.xhdpiDimens = null;
			}
			if (resUtil.xxhdpiDimens != null) {
				resUtil.xxhdpiDimens.clear();
				resUtil.xxhdpiDimens = null;
			}
			resUtil = null;
		}
	}

	/**
	 * Parses the dimen file for one bucket, stores it in that bucket's field and returns it; a dpi
	 * other than the five bucket constants changes nothing and returns null.
	 */
	private Map<String, Integer> initDimenXmlKeyValues(int dpi) {
		Map<String, Integer> keyValues = null;
		File dimenXmlFile = null;
		String dpiDir_path = ResConf.getResPath(mContext);
		String xmlName = null;
		
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
			xmlName = LDPI_DIMENS_XML_PATH;
			dimenXmlFile = new File(dpiDir_path, xmlName);
			ldpiDimens = parserDimenXml(dimenXmlFile, mMetrics);
			keyValues = ldpiDimens;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			xmlName = MDPI_DIMENS_XML_PATH;
			dimenXmlFile = new File(dpiDir_path, xmlName);
			mdpiDimens = parserDimenXml(dimenXmlFile, mMetrics);
			keyValues = mdpiDimens;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			xmlName = HDPI_DIMENS_XML_PATH;
			dimenXmlFile = new File(dpiDir_path, xmlName);
			hdpiDimens = parserDimenXml(dimenXmlFile, mMetrics);
			keyValues = hdpiDimens;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			xmlName = XHDPI_DIMENS_XML_PATH;
			dimenXmlFile = new File(dpiDir_path, xmlName);
			xhdpiDimens = parserDimenXml(dimenXmlFile, mMetrics);
			keyValues = xhdpiDimens;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			xmlName = XXHDPI_DIMENS_XML_PATH;
			dimenXmlFile = new File(dpiDir_path, xmlName);
			xxhdpiDimens = parserDimenXml(dimenXmlFile, mMetrics);
			keyValues = xxhdpiDimens;
			break;
		}

		return keyValues;
	}

	private void initStringXmlKeyValues() {
		String dpiDir_path = ResConf.getResPath(mContext);
		File file = new File(dpiDir_path, STRING_XML_PATH);
		stringKeyValues = parserStringXml(file);
	}

	/**
	 * Returns null for an empty name, a missing map, an unknown key, or a key that holds an array.
	 */
	public String getString(String name) {
		String result = null;
		if (TextUtils.isEmpty(name)) {
			return result;
		}
		if (stringKeyValues != null && !stringKeyValues.isEmpty()) {
			Object value = stringKeyValues.get(name);
			if (value instanceof String) {
				result = (String) value;
			}
		}
		return result;
	}

	public String getString(String name, Object... formatArgs) {
		String result = null;
		if (TextUtils.isEmpty(name)) {
			return result;
		}
		if (stringKeyValues != null && !stringKeyValues.isEmpty()) {
			Object value = stringKeyValues.get(name);
			if (value instanceof String) {
				// Formats with the default locale; a format string that does not match the
				// arguments throws to the caller.
				result = String.format((String) value, formatArgs);
			}
		}
		return result;
	}

	/**
	 * Copies the cached list into a new array, so callers can change the result without touching
	 * the cache; null unless the name refers to a <string-array>.
	 */
	public String[] getSringArray(String name) {
		String[] result = null;
		if (TextUtils.isEmpty(name)) {
			return result;
		}
		if (stringKeyValues != null && !stringKeyValues.isEmpty()) {
			Object value = stringKeyValues.get(name);
			if (value instanceof ArrayList<?>) {
				@SuppressWarnings("unchecked")
				ArrayList<String> arrayList = (ArrayList<String>) value;
				result = new String[arrayList.size()];
				arrayList.toArray(result);
			}
		}
		return result;
	}

	/**
	 * Returns the size in pixels, or -1 if no bucket has the name. For example, at 320 dpi the
	 * device bucket is XHIGH; if the name is not there, XXHIGH is tried, then HIGH, MEDIUM and LOW
	 * in that order.
	 */
	public int getDimen(String name) {
		int result = -1;
		if (TextUtils.isEmpty(name)) {
			return result;
		}

		// 获取当前分辨率
		Map<String, Integer> dpi_dimens = getDpiDimens(getAccurateDpi(mMetrics.densityDpi));
		// The device's own bucket was parsed in the constructor and is not re-parsed here if it
		// came back null.
		if (dpi_dimens != null && dpi_dimens.containsKey(name)) {
			result = dpi_dimens.get(name);
		}
		if (result == -1) {
			// 获取比当前更高级分辨率
			@SuppressWarnings("static-access")
			int targetDpi = getHightDensityDpi(getAccurateDpi(mMetrics.densityDpi));
			// Stops at the first bucket holding the name or once getHightDensityDpi runs past
			// XXHIGH and returns -1.
			while (result == -1 && targetDpi != -1) {
				dpi_dimens = getDpiDimens(targetDpi);
				if (dpi_dimens == null) {
					dpi_dimens = initDimenXmlKeyValues(targetDpi);
				}
				if (dpi_dimens!=null && dpi_dimens.containsKey(name)) {
					result = dpi_dimens.get(name);
				}
				targetDpi = getHightDensityDpi(targetDpi);
			}
		}
		if (result == -1) {
			// 获取比当前更低级分辨率
			@SuppressWarnings("static-access")
			int targetDpi = getLowDensityDpi(getAccurateDpi(mMetrics.densityDpi));
			while (result == -1 && targetDpi != -1) {
				dpi_dimens = getDpiDimens(targetDpi);
				if (dpi_dimens == null) {
					dpi_dimens = initDimenXmlKeyValues(targetDpi);
				}
				if (dpi_dimens!=null && dpi_dimens.containsKey(name)) {
					result = dpi_dimens.get(name);
				}
				targetDpi = getLowDensityDpi(targetDpi);
			}
		}

		return result;
	}

	/**
	 * Snaps any dpi to a bucket: above 320 becomes 480 (XXHIGH), 241–320 becomes XHIGH, 161–240
	 * becomes HIGH, 121–160 becomes MEDIUM, and 120 or less becomes LOW; for example 213 maps to
	 * HIGH and 400 maps to XXHIGH.
	 */
	private int getAccurateDpi(int densityDpi) {
		int result = 0;
		if (densityDpi > DisplayMetrics.DENSITY_XHIGH) {
			result = DisplayMetrics.DENSITY_XXHIGH;
		} else if (densityDpi > DisplayMetrics.DENSITY_HIGH && densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
			result = DisplayMetrics.DENSITY_XHIGH;
		} else if (densityDpi > DisplayMetrics.DENSITY_MEDIUM && densityDpi <= DisplayMetrics.DENSITY_HIGH) {
			result = DisplayMetrics.DENSITY_HIGH;
		} else if (densityDpi > DisplayMetrics.DENSITY_LOW && densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
			result = DisplayMetrics.DENSITY_MEDIUM;
		} else {
			result = DisplayMetrics.DENSITY_LOW;
		}
		return result;
	}

	private Map<String, Integer> getDpiDimens(int dpi) {
		Map<String, Integer> keyValues = null;
		switch (dpi) {
		case DisplayMetrics.DENSITY_LOW:
			keyValues = ldpiDimens;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			keyValues = mdpiDimens;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			keyValues = hdpiDimens;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			keyValues = xhdpiDimens;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			keyValues = xxhdpiDimens;
			break;
		}
		return keyValues;
	}

	/**
	 * Next denser bucket, or -1 at XXHIGH or for a value that is not a bucket.
	 */
	private static int getHightDensityDpi(int currentDpi) {
		int targetDpi = -1;
		switch (currentDpi) {
		case DisplayMetrics.DENSITY_LOW:
			targetDpi = DisplayMetrics.DENSITY_MEDIUM;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			targetDpi = DisplayMetrics.DENSITY_HIGH;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			targetDpi = DisplayMetrics.DENSITY_XHIGH;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			targetDpi = DisplayMetrics.DENSITY_XXHIGH;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			targetDpi = -1;
			break;
		}
		return targetDpi;
	}

	/**
	 * Next less dense bucket, or -1 at LOW or for a value that is not a bucket.
	 */
	private static int getLowDensityDpi(int currentDpi) {
		int targetDpi = -1;
		switch (currentDpi) {
		case DisplayMetrics.DENSITY_LOW:
			targetDpi = -1;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			targetDpi = DisplayMetrics.DENSITY_LOW;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			targetDpi = DisplayMetrics.DENSITY_MEDIUM;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			targetDpi = DisplayMetrics.DENSITY_HIGH;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			targetDpi = DisplayMetrics.DENSITY_XHIGH;
			break;
		}
		return targetDpi;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> parserStringXml(File file) {
		Map<String, Object> result = null;
		if (file == null || !file.exists()) {
			return result;
		}

		FileInputStream outSteam = null;
		int type;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			outSteam = new FileInputStream(file);
			xpp.setInput(outSteam, "UTF-8");
			type = xpp.getEventType();

			String itemName = null;
			String itemValue = null;
			ArrayList<String> stringList = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					result = new HashMap<String, Object>();
					break;
				case XmlPullParser.START_TAG:
					// The list is put into the map before its items are read; later <item> tags
					// fill it through the stringList reference.
					if ("string-array".equals(xpp.getName())) {
						stringList = new ArrayList<String>();
						itemName = xpp.getAttributeValue(null, "name");
						if (result != null && !TextUtils.isEmpty(itemName)) {
							result.put(itemName, stringList);
						}
					} else if ("string".equals(xpp.getName())) {
						itemName = xpp.getAttributeValue(null, "name");
						// nextText expects plain text; a <string> containing child tags throws,
						// which ends the whole parse.
						itemValue = xpp.nextText();
						if (result != null && !TextUtils.isEmpty(itemName)) {
							result.put(itemName, itemValue);
						}
					} else if ("item".equals(xpp.getName())) {
						itemValue = xpp.nextText();
						// Empty items are skipped, so the array can be shorter than the number of
						// <item> tags.
						if (stringList != null && !TextUtils.isEmpty(itemValue)) {
							stringList.add(itemValue);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if ("string-array".equals(xpp.getName())) {
						// Cleared so that <item> tags outside a string-array are ignored.
						stringList = null;
					}
					break;
				default:
					break;
				}
				type = xpp.next();
			}
		} catch (Exception e) {
		} finally {
			if (outSteam != null) {
				try {
					outSteam.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	/**
	 * Same parsing pattern as parserStringXml, but only <dimen> elements are read; each value is
	 * converted to pixels immediately.
	 */
	static Map<String, Integer> parserDimenXml(File file, DisplayMetrics dm) {
		Map<String, Integer> result = null;
		if (file == null || !file.exists() || dm == null) {
			return result;
		}

		FileInputStream outSteam = null;
		int type;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			outSteam = new FileInputStream(file);
			xpp.setInput(outSteam, "UTF-8");
			type = xpp.getEventType();

			String itemName = null;
			String itemValue = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					result = new HashMap<String, Integer>();
					break;
				case XmlPullParser.START_TAG:
					if ("dimen".equals(xpp.getName())) {
						itemName = xpp.getAttributeValue(null, "name");
						itemValue = xpp.nextText();
						if (result != null && !TextUtils.isEmpty(itemName) && !TextUtils.isEmpty(itemValue)) {
							float dim = 0;
							// "dip" does not end in "dp", so the two branches do not overlap. An
							// unparseable number leaves dim at 0 and the name is still stored as
							// 0. Example: "16dp" at density 2.0 gives 32.0, and (int)(32.5) stores
							// 32.
							if (itemValue.endsWith("dp")) {
								String value = itemValue.replace("dp", "");
								try {
									dim = Float.valueOf(value.trim());
									dim = applyDimension(COMPLEX_UNIT_DIP ,dim, dm);
								} catch (Exception e) {
								}
							} else if(itemValue.endsWith("dip")){
								String value = itemValue.replace("dip", "");
								try {
									dim = Float.valueOf(value.trim());
									dim = applyDimension(COMPLEX_UNIT_DIP ,dim, dm);
								} catch (Exception e) {
								}
							}else if (itemValue.endsWith("px")) {
								String value = itemValue.replace("px", "");
								try {
									dim = Float.valueOf(value.trim());
									dim = applyDimension(COMPLEX_UNIT_PX ,dim, dm);
								} catch (Exception e) {
								}
							} else if (itemValue.endsWith("sp")) {
								String value = itemValue.replace("sp", "");
								try {
									dim = Float.valueOf(value.trim());
									dim = applyDimension(COMPLEX_UNIT_SP ,dim, dm);
								} catch (Exception e) {
								}
							}else{
								try {
									dim = Float.valueOf(itemValue.trim());
									dim = applyDimension(COMPLEX_UNIT_PX ,dim, dm);
								} catch (Exception e) {
								}
							}
							// Adding 0.5 before truncating rounds non-negative values to the
							// nearest integer; a negative value rounds toward zero instead, so
							// -3.0 becomes (int)(-2.5), which is -2.
							result.put(itemName, (int) (dim + 0.5f));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				type = xpp.next();
			}
		} catch (Exception e) {
		} finally {
			if (outSteam != null) {
				try {
					outSteam.close();
				} catch (Exception e) {
				}
			}
		}

		return result;
	}

	
	/**
	 * px is returned unchanged, dp is multiplied by density and sp by scaledDensity; any other
	 * unit gives 0.
	 */
	static float applyDimension(int unit, float value, DisplayMetrics metrics)
    {
        switch (unit) {
        case COMPLEX_UNIT_PX:
            return value;
        case COMPLEX_UNIT_DIP:
            return value * metrics.density;
        case COMPLEX_UNIT_SP:
            return value * metrics.scaledDensity;
        }
        return 0;
    }
	
}
