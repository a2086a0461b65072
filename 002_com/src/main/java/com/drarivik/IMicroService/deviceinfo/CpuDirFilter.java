package com.drarivik.IMicroService.deviceinfo;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the cpu core directories of /sys/devices/system/cpu (cpu0, cpu1, ...).
 */
final class CpuDirFilter implements FileFilter
{
	@Override
	public final boolean accept(File pathname)
	{
		// The whole name must match, so cpufreq and cpuidle are rejected.
		return pathname != null && Pattern.matches("cpu[0-9]+", pathname.getName());
	}
}
