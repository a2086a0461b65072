package com.drarivik.IMicroService.deviceinfo;

/**
 * What DeviceInfoCollector reads about the phone: app version, ids, system, storage, media sizes,
 * cpu, memory and app counts (sizes in bytes, memory in kB).
 */
final class DeviceInfo
{
	/**
	 * Fields without logic; until set they keep Java's defaults, 0 or null.
	 */
	String versionName;
	int versionCode;
	String deviceId;
	String brand;
	String model;
	int sdkVersion;
	String releaseVersion;
	String resolution;
	long dataTotalBytes;
	long dataAvailBytes;
	int installedPackageCount;
	long externalTotalBytes;
	long externalAvailBytes;
	String externalStoragePath;
	String externalStorageDir;
	int sdcardFlag;
	long sdcardTotalBytes;
	long sdcardAvailBytes;
	String sdcardDevPath;
	long altSdcardTotalBytes;
	long altSdcardAvailBytes;
	byte rootFlag;
	int sdcardState;
	long appsSizeInternal;
	long appsSizeExternal;
	long imagesInternalSize;
	long imagesExternalSize;
	long audioInternalSize;
	long audioExternalSize;
	long videoInternalSize;
	long videoExternalSize;
	int cpuCount;
	String cpuModel;
	int cpuMaxFreq;
	String kernelVersion;
	/**
	 * Memory in kB, unlike the byte counts above.
	 */
	long memTotal;
	long memFree;
	long memCached;
	int systemAppCount;
	int thirdPartyAppCount;
}
