package com.drarivik.IMicroService.root;

import android.content.pm.IPackageInstallObserver;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;
import com.drarivik.ShouJiKong.AndroidDaemon.logic.comptload.cleanmaster.IRootCallbaack;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The privileged operations of the app and of the cleaning plug-in, each run as shell commands
 * through su (RootHelper). Without su every operation fails.
 */
public final class RootManager2 implements IRootCallbaack {

	/** PackageManager.INSTALL_SUCCEEDED and INSTALL_FAILED_INTERNAL_ERROR. */
	private static final int INSTALL_SUCCEEDED = 1;
	/**
	 * The codes handed to the observer.
	 */
	private static final int INSTALL_FAILED = -110;

	private static RootManager2 instance;

	public static synchronized RootManager2 getInstance() {
		if (instance == null) {
			instance = new RootManager2();
		}
		return instance;
	}

	public static boolean isSuAvailable() {
		return RootHelper.isSuInstalled();
	}

	private static String quote(String value) {
		// Each ' becomes '\'' so the value stays one shell word: a'b gives 'a'\''b'.
		return "'" + value.replace("'", "'\\''") + "'";
	}

	/** Installs the apk with pm, naming the installer; the observer hears the result. */
	public boolean installPackageByName(String path, IPackageInstallObserver observer, String installerPackageName) {
		// -r replaces an installed app; -i is added only when an installer name is given.
		String cmd = "pm install -r " + (installerPackageName != null ? "-i " + quote(installerPackageName) + " " : "")
				+ quote(path);
		boolean ok = 1 == RootHelper.runRootCmdCode(cmd);
		if (observer != null) {
			try {
				// An observer exception is logged, and the result is still returned.
				observer.packageInstalled(path, ok ? INSTALL_SUCCEEDED : INSTALL_FAILED);
			} catch (Exception e) {
				Logger.logException("RootManager2", e);
			}
		}
		return ok;
	}

	@Override
	public boolean installByPackageManager(String sourceApkPath, IPackageInstallObserver packageInstallObserver) {
		return installPackageByName(sourceApkPath, packageInstallObserver, null);
	}

	@Override
	public void deleteApplicationCacheFiles(String packageName) {
		// The * stays outside the quotes so the shell expands it: the cache's contents go, the
		// directory stays. The result is ignored.
		RootHelper.runRootCmdCode("rm -rf /data/data/" + quote(packageName) + "/cache/*");
	}

	@Override
	public boolean execCmd(String cmd) {
		return 1 == RootHelper.runRootCmdCode(cmd);
	}

	@Override
	public boolean forceStopPackage(String packageName) {
		return execCmd("am force-stop " + quote(packageName));
	}

	/** Runs the script with the arguments; its exit code, or -1 without su. */
	@Override
	public int execsh(String path, ArrayList<String> pam) {
		StringBuilder cmd = new StringBuilder("sh ").append(quote(path));
		if (pam != null) {
			for (String arg : pam) {
				cmd.append(' ').append(quote(arg));
			}
		}
		// echo $? prints the script's exit code as the last line, after the script's own output;
		// an unparsable last line or no su gives -1.
		String[] out = rootcmdwithres(cmd + "; echo $?");
		if (out == null || out.length == 0) {
			return -1;
		}
		try {
			return Integer.parseInt(out[out.length - 1].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	@Override
	public boolean isFileExist(String file) {
		// test's exit status becomes su's, so this is true only when su ran and the file exists.
		return execCmd("[ -e " + quote(file) + " ]");
	}

	@Override
	public boolean checkRoot() {
		return execCmd("id");
	}

	@Override
	public boolean deleteFiles(String filePath) {
		return execCmd("rm -rf " + quote(filePath));
	}

	@Override
	public boolean deleteFile(String filePath) {
		return execCmd("rm -f " + quote(filePath));
	}

	@Override
	public boolean IsMobileRoot() {
		// Says only that su exists, not that root was granted; isGetRoot gives the last request's
		// result.
		return RootHelper.isSuInstalled();
	}

	@Override
	public boolean isGetRoot() {
		return RootHelper.isRooted();
	}

	/** The plug-in asks for root for its own work: granted when su runs a command as root. */
	@Override
	public boolean enterRootOnCompt(Object rootObject) {
		// rootObject is not used.
		return checkRoot();
	}

	/** The lines that the command prints when run through su; null without su. */
	@Override
	public String[] rootcmdwithres(String cmd) {
		String su = RootHelper.findSu();
		if (su == null) {
			return null;
		}
		try {
			Process process = Runtime.getRuntime().exec(su);
			OutputStream out = process.getOutputStream();
			out.write((cmd + "\nexit\n").getBytes("UTF-8"));
			// Input is closed before reading so su sees its end.
			out.close();
			ArrayList<String> lines = new ArrayList<String>();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			// Only standard output is collected.
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				lines.add(line);
			}
			// The exit code is not checked; lines come back even when the command failed.
			process.waitFor();
			return lines.toArray(new String[lines.size()]);
		} catch (Exception e) {
			Logger.logException("RootManager2", e);
			return null;
		}
	}
}
