/*
 * Builds a single DeviceInfo record from several sources: Build constants, telephony, display
 * metrics, StatFs on the data and external storage directories, text files under /proc, /sys and
 * /etc, the package manager and media content providers. collect is the entry point. It creates
 * the record and passes it to private fill helpers, each of which writes its own fields. Helpers
 * that catch their own errors leave those fields at their initial values and let later steps run.
 * An exception that no helper catches propagates out of collect to its caller.
 */
package com.drarivik.IMicroService.deviceinfo;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.drarivik.IMicroService.root.RootManager2;
import com.drarivik.IMicroService.util.PackageUtils;
import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public class DeviceInfoCollector
{
	private static final String TAG = DeviceInfoCollector.class.getSimpleName();

	public static DeviceInfo collect(Context context) throws IOException
	{

		DeviceInfo deviceInfo = new DeviceInfo();
		// The version fields stay unset when getPackageInfo returns null for the named package.
		PackageInfo packageInfo = PackageUtils.getPackageInfo(context, "com.drarivik.ShouJiKong.AndroidDaemon");
		if(packageInfo != null)
		{
			deviceInfo.versionName = packageInfo.versionName;
			deviceInfo.versionCode = packageInfo.versionCode;
		}

		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		deviceInfo.deviceId = tm.getDeviceId();

		deviceInfo.brand = Build.BRAND;
		deviceInfo.model = Build.MODEL;
		deviceInfo.sdkVersion = Build.VERSION.SDK_INT;
		deviceInfo.releaseVersion = Build.VERSION.RELEASE;

		DisplayMetrics dm = null;
		String resolution = "";
		if (context != null)
		{
			Resources rs = context.getResources();
			dm = rs.getDisplayMetrics();
			if (dm != null)
			{
				// Formats width and height in pixels as, for example, "720x1280"; resolution stays
				// an empty string when context or the metrics are null.
				resolution = String.format("%dx%d", dm.widthPixels, dm.heightPixels);
			}
		}
		if (resolution != null)
		{
			deviceInfo.resolution = resolution;
		}

		File dataFileDir = Environment.getDataDirectory();
		StatFs stat = new StatFs(dataFileDir.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		long availBlocks = stat.getAvailableBlocks();
		// Each byte count is block count times block size as longs; for example, 1,000,000 blocks
		// of 4096 bytes give 4,096,000,000.
		deviceInfo.dataTotalBytes = totalBlocks*blockSize;
		deviceInfo.dataAvailBytes = availBlocks*blockSize;
		
		try
		{
			deviceInfo.installedPackageCount = context.getPackageManager().getInstalledPackages(0).size();
		} 
		catch (Exception e)
		{
			Logger.error(TAG, e.toString());
		}
		
		File file = null;
		StatFs stats;

		// The vold path is an empty string when /etc/vold.fstab cannot be read or has no matching
		// line; the external directory comes from Environment.
		String sdCardDevPath = findSdcardPath();
		String sdCardDevDir = Environment.getExternalStorageDirectory().getPath();
		
		file = new File(sdCardDevDir);
		// The external totals and path are filled only when the directory is readable; otherwise
		// they keep DeviceInfo's initial values.
		if(file.canRead())
		{
			stats = new StatFs(sdCardDevDir);
			blockSize = stats.getBlockSize();
			totalBlocks = stats.getBlockCount();
			availBlocks = stats.getAvailableBlocks();
			deviceInfo.externalTotalBytes = totalBlocks * blockSize;
			deviceInfo.externalAvailBytes = availBlocks * blockSize;
			deviceInfo.externalStoragePath = sdCardDevDir;
		}
		
		// When vold names a mount point that differs from the external directory, the vold path
		// feeds the alt fields, while the external directory feeds the sdcard fields and sets
		// sdcardFlag to 1. Otherwise the external directory itself feeds the alt fields and
		// sdcardFlag is left alone.
		if (!sdCardDevPath.equals("")
			&& (!sdCardDevDir.equals(sdCardDevPath)))
		{
			if (!(sdCardDevPath.equals(""))
				&& (!(sdCardDevDir.equals(""))))
			{
				/* 只在sdcard挂载的状态下才去获取空间的使用状况*/
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					fillSdcardStats(deviceInfo, sdCardDevPath);
				}
				deviceInfo.externalStorageDir = sdCardDevDir;
				file = new File(sdCardDevDir);
				if (file.canRead())
				{
					stats = new StatFs(sdCardDevDir);
					blockSize = stats.getBlockSize();
					totalBlocks = stats.getBlockCount();
					availBlocks = stats.getAvailableBlocks();
					deviceInfo.sdcardFlag = 1;
					deviceInfo.sdcardTotalBytes = totalBlocks * blockSize;
					deviceInfo.sdcardAvailBytes = availBlocks * blockSize;
				}
			}
		}
		else
		{
			fillSdcardStats(deviceInfo, sdCardDevDir);
		}

		fillCpuInfo(deviceInfo);
		fillKernelVersion(deviceInfo);

		fillMemInfo(deviceInfo);
		RootManager2.getInstance(); 
		// Stores 1 when su is reported available and 0 otherwise.
		deviceInfo.rootFlag = true == RootManager2.isSuAvailable() ? (byte)1 : (byte)0;
		// Maps the external storage state to codes 0..8 in this order, and any unlisted state to
		// 9; the state is read again for each comparison.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))
		{
			deviceInfo.sdcardState = 0;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			deviceInfo.sdcardState = 1;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_SHARED))
		{
			deviceInfo.sdcardState = 2;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_BAD_REMOVAL))
		{
			deviceInfo.sdcardState = 3;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_CHECKING))
		{
			deviceInfo.sdcardState = 4;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY))
		{
			deviceInfo.sdcardState = 5;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_NOFS))
		{
			deviceInfo.sdcardState = 6;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTABLE))
		{
			deviceInfo.sdcardState = 7;
		}
		else if (Environment.getExternalStorageState().equals(Environment.MEDIA_UNMOUNTED))
		{
			deviceInfo.sdcardState = 8;
		}
		else
		{
			deviceInfo.sdcardState = 9;
		}
		
		// App and media sizes are 0 when context is null; each media query sums the provider's
		// size column (see queryMediaSize).
		deviceInfo.appsSizeInternal = null == context ? 0 : PackageUtils.getAppsSize(context, true);
		
		deviceInfo.appsSizeExternal = null == context ? 0 : PackageUtils.getAppsSize(context, false);
		
		deviceInfo.imagesInternalSize = null == context ? 0 : AndroidVersion.queryMediaSize(context, MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.SIZE);
		
		deviceInfo.imagesExternalSize = null == context ? 0 : AndroidVersion.queryMediaSize(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.SIZE);
		
		deviceInfo.audioInternalSize = null == context ? 0 : AndroidVersion.queryMediaSize(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.SIZE);
		
		deviceInfo.audioExternalSize = null == context ? 0 : AndroidVersion.queryMediaSize(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.SIZE);
		
		deviceInfo.videoInternalSize = null == context ? 0 : AndroidVersion.queryMediaSize(context, MediaStore.Video.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Media.SIZE);
		
		deviceInfo.videoExternalSize = null == context ? 0 : AndroidVersion.queryMediaSize(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.SIZE);
		
		fillPackageCounts(deviceInfo, context);
		
		return deviceInfo;
	}

	/**
	 * 初始化额外的信息, 扩展sd卡的一些参数
	 */
	private static void fillSdcardStats(DeviceInfo deviceInfo, String sdCardDevPath)
	{
		// The path must be non-null because equals is called on it, and an empty path leaves the
		// record untouched. The path is recorded even when storage is unmounted, but sizes are
		// read only when it is mounted and readable.
		if (null == deviceInfo || sdCardDevPath.equals(""))
		{
			return;
		}
		deviceInfo.sdcardDevPath = sdCardDevPath;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File file = new File(sdCardDevPath);
			if (file.canRead())
			{
				StatFs stats = new StatFs(sdCardDevPath);
				long blockSize = stats.getBlockSize();
				long totalBlocks = stats.getBlockCount();
				long availBlocks = stats.getAvailableBlocks();
				deviceInfo.altSdcardTotalBytes = totalBlocks * blockSize;
				deviceInfo.altSdcardAvailBytes = availBlocks * blockSize;
			}
		}
	}

	/**
	 * Returns the third whitespace-separated token of the first "dev_mount" line that contains
	 * "sdcard" and "auto" and whose second token contains "sdcard". For example, "dev_mount sdcard
	 * /mnt/sdcard auto ..." gives "/mnt/sdcard". It returns an empty string when no line matches
	 * or the file cannot be read.
	 */
	private static String findSdcardPath()
	{
		String sdCardDevPath = "";
		String vfsPath = "/etc/vold.fstab";
		try
		{
			FileReader vfsReader = new FileReader(vfsPath);
			BufferedReader buffReader = new BufferedReader (vfsReader, 8192);
			String aLine;
			String[] items;
			do
			{
				aLine = buffReader.readLine();
				if (null == aLine || aLine.equals(""))
				{
					// Inside a do-while, continue jumps to the loop condition, so a null line ends
					// the loop and an empty line leads to the next read.
					continue;
				}
				if (aLine.startsWith("dev_mount") && aLine.contains("sdcard") && aLine.contains("auto"))
				{
					items = aLine.split("\\s+");
					if (2 <= items.length && items[1].contains("sdcard"))
					{
						sdCardDevPath = items[2];
						break;
					}
				}
			} while (null != aLine);

			buffReader.close();
			buffReader = null;
			vfsReader.close();
			vfsReader = null;
		}
		catch (IOException e)
		{
		}
		return sdCardDevPath;
	}

	private static void fillCpuInfo(DeviceInfo deviceInfo)
	{
		if (null != deviceInfo)
		{
			try
			{
				File cpuDir = new File("/sys/devices/system/cpu");
				// The count covers the entries CpuDirFilter accepts; if listFiles returns null,
				// reading length throws and the count falls back to 1.
				File[] cpuFiles = cpuDir.listFiles(new CpuDirFilter());
				deviceInfo.cpuCount = cpuFiles.length;
			}
			catch (Exception e)
			{
				deviceInfo.cpuCount = 1;
			}

			try
			{ // cpu型号
				FileReader cpuInfoReader = new FileReader("/proc/cpuinfo");
				BufferedReader bufReader = new BufferedReader(cpuInfoReader, 8192);
				String aLine;
				int markIndex;
				do
				{
					aLine = bufReader.readLine();
					if (null == aLine || aLine.equals(""))
					{
						continue;
					}
					// Takes the text after the first ": " on the first line that starts with
					// "Processor". For example, "Processor : ARMv7 rev 2" gives "ARMv7 rev 2". If
					// nothing follows the colon, cpuModel stays unset.
					if (true == aLine.startsWith("Processor"))
					{
						markIndex = aLine.indexOf(": ");
						if (markIndex + 2 < aLine.length())
						{
							deviceInfo.cpuModel = aLine.substring(markIndex + 2);
						}
						break;
					}
				} while (null != aLine);

				bufReader.close();
				bufReader = null;
				cpuInfoReader.close();
				cpuInfoReader = null;
			}
			catch (IOException e)
			{
			}

			try
			{
				FileReader maxFreqReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
				BufferedReader bufReader = new BufferedReader(maxFreqReader, 8192);
				String aLine;
				do
				{
					aLine = bufReader.readLine();
					if (null == aLine || aLine.equals(""))
					{
						continue;
					}
					// Parses the first non-empty line as cpu0's maximum frequency. A non-numeric
					// line throws NumberFormatException, which the IOException handler below does
					// not catch.
					deviceInfo.cpuMaxFreq = Integer.parseInt(aLine);
					break;
				} while (null != aLine);

				bufReader.close();
				bufReader = null;
				maxFreqReader.close();
				maxFreqReader = null;
			}
			catch (IOException e)
			{
			}
		}
	}

	private static void fillKernelVersion(DeviceInfo deviceInfo)
	{
		if (null != deviceInfo)
		{
			try
			{
				FileReader versionReader = new FileReader("/proc/version");
				BufferedReader bufReader = new BufferedReader(versionReader, 8192);
				String aLine;
				String[] items;
				do
				{
					aLine = bufReader.readLine();
					if (null == aLine || aLine.equals(""))
					{
						continue;
					}
					// Takes the third token of the "Linux version" line; for example, "Linux
					// version 3.4.0-perf (build@host) ..." gives "3.4.0-perf".
					if (true == aLine.startsWith("Linux") && true == aLine.contains("version"))
					{
						items = aLine.split("\\s+");
						if (2 <= items.length)
						{
							deviceInfo.kernelVersion = items[2];
						}
						break;
					}
				} while (null != aLine);

				bufReader.close();
				bufReader = null;
				versionReader.close();
				versionReader = null;
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * Returns true only when each byte from offset equals the matching char of aString, so only
	 * ASCII keys can match. The key must end strictly before the buffer's last index; otherwise
	 * the result is false.
	 */
	private static boolean matchAt(byte[] buffer, int offset, String aString)
	{
		boolean match = false;
		if (null != aString)
		{
			int strLen = aString.length();
			if (offset + strLen < buffer.length)
			{
				int i = 0;
				for (i = 0; i < strLen; ++i)
				{
					if (buffer[offset + i] != aString.charAt(i))
					{
						return false;
					}
				}
				match = true;
			}
		}

		return match;
	}

	/**
	 * 从/proc/meminfo中获取内存信息, 只支持单位是kB的值
	 */
	private static long parseKbValue(byte[] buffer, int offset)
	{
		// Skips ahead to the first digit before the newline, reads the run of digits and
		// multiplies it by 1024. For example, ":  2048 kB" gives 2,097,152 bytes. A line with no
		// digits gives 0, and the unit text is never checked.
		long value = 0;
		int endIdx = offset;

		while (endIdx < buffer.length && buffer[endIdx] != '\n')
		{
			if (buffer[endIdx] >= '0' && buffer[endIdx] <= '9')
			{
				int valueEnd = endIdx + 1;
				while (valueEnd < buffer.length && buffer[valueEnd] >= '0' && buffer[valueEnd] <= '9')
				{
					++valueEnd;
				}
				// With a high byte of 0, this four-argument String constructor turns each byte
				// into one char.
				value = ((long) Integer.parseInt(new String(buffer, 0, endIdx, valueEnd - endIdx)) * 1024);
				break;
			}
			else
			{
				++endIdx;
			}
		}
		return value;
	}

	private static void fillMemInfo(DeviceInfo deviceInfo)
	{
		if (null == deviceInfo)
		{
			return;
		}
		
		// The file is read once, at most 1024 bytes. Fields past that prefix are not found and
		// stay unset, and a read that returns -1 ends the scan at once.
		int BUFLEN = 1024;
		byte[] buffer = new byte[BUFLEN];
		int bufLen = 0;
		try
		{
			FileInputStream fs = new FileInputStream("/proc/meminfo");
			bufLen = fs.read(buffer);
			fs.close();
			fs = null;
		}
		catch (IOException e)
		{
			return;
		}

		int targetFields = 3;
		int matchedFields = 0;
		int i = 0;
		do
		{
			// The scan ends only here, after three matches or at the end of the bytes read,
			// because the loop condition is always true.
			if (matchedFields >= targetFields || i >= bufLen)
			{
				break;
			}
			// Keys are tried only at line starts, because i then skips past each newline; for
			// example, "SwapCached" never matches "Cached".
			if (true == matchAt(buffer, i, "MemTotal"))
			{
				i += "MemTotal".length();
				deviceInfo.memTotal = parseKbValue(buffer, i);
				++matchedFields;
			}
			else if (true == matchAt(buffer, i, "MemFree"))
			{
				i += "MemFree".length();
				deviceInfo.memFree = parseKbValue(buffer, i);
				++matchedFields;
			}
			else if (true == matchAt(buffer, i, "Cached"))
			{
				i += "Cached".length();
				deviceInfo.memCached = parseKbValue(buffer, i);
				++matchedFields;
			}
			while (i < buffer.length && buffer[i] != '\n')
			{
				++i;
			}
			// 跳过换行符
			++i;
		} while (null != buffer);
	}

	private static void fillPackageCounts(DeviceInfo deviceInfo, Context context)
	{
		if (null == context || null == deviceInfo)
		{
			return;
		}

		try
		{
			PackageManager packageManager = context.getPackageManager();
			List<PackageInfo> packages = null;
			if (packageManager != null)
			{
				packages = packageManager.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
			}
			int systemAppCount = 0;
			for (PackageInfo packageInfo : packages)
			{
				// Counts packages with FLAG_SYSTEM, and third-party apps are the remainder; for
				// example, 120 packages with 80 system apps give 40. This list includes
				// uninstalled packages that kept their data, so its total can differ from
				// installedPackageCount.
				if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
				{
					++systemAppCount;
				}
			}
			deviceInfo.systemAppCount = systemAppCount;
			deviceInfo.thirdPartyAppCount = packages.size() - systemAppCount;
			
		}
		catch (Exception e)
		{
			// On any failure, including a null package manager, both counts keep their previous
			// values.
			e.printStackTrace();
		}
	}
}
