/*
 * Carries a device description in plain public fields and turns it into a JSONObject for sending.
 * A field never set goes out as its default, -1 or an empty string. toJson writes counts and flags
 * as JSON numbers but writes sizes and the CPU frequency as decimal strings. The key strings, not
 * the field names, fix what the JSON looks like.
 */
package com.drarivik.export_jar.packet;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestPacket
{
  public int isRoot = -1;
  public int isGetRoot = -1;
  public int sdState = -1;
  public String imei = "";
  public String model = "";
  public int sdk = -1;
  public String firmware = "";
  public int versionCode = -1;
  public String versionName = "";
  public int cpuCount = -1;
  public String cpuType = "";
  public int cpuMaxFreq = -1;
  /**
   * The long fields keep values above 2^31 whole, and toJson prints them in full, so a ramSize of
   * 4294967296 becomes "4294967296".
   */
  public long ramSize = -1L;
  public long ramFreeSize = -1L;
  public long ramCacheSize = -1L;
  public String linuxVersion = "";
  public long systemSize = -1L;
  public long systemFree = -1L;
  public long diskSize = -1L;
  public long diskFree = -1L;
  public int hasExternalDisk = -1;
  public long extDiskSize = -1L;
  public long extDiskFree = -1L;
  public long environmentSize = -1L;
  public long environmentFree = -1L;
  public long inAllVideoSize = -1L;
  public long exAllVideoSize = -1L;
  public long internalAppSize = -1L;
  public long externalAppSize = -1L;
  public long internalImageSize = -1L;
  public long externalImageSize = -1L;
  public long internalAudioSize = -1L;
  public long externalAudioSize = -1L;
  public long inAllDocSize = -1L;
  public long exAllDocSize = -1L;
  public String environmentPath = "";
  public String diskPath = "";
  public String extDiskPath = "";
  public String brand = "";
  public String screenResolution = "";
  public int appNumber = -1;
  public int exAllOtherSizeUnused = -1;
  public int reservedFlag = -1;
  
  /**
   * Builds a new object on each call, so changes to the fields after a call do not show in an
   * object already returned. Any JSONException turns the whole result into null rather than a
   * partial object, and sendJson in CTcpSocketWrapper answers a null object with -1.
   */
  public final JSONObject toJson()
  {
    JSONObject jsonObj = new JSONObject();
    try
    {
      jsonObj.put("nIsRoot", this.isRoot);
      jsonObj.put("nIsGetRoot", this.isGetRoot);
      jsonObj.put("nSdState", this.sdState);
      jsonObj.put("nAppNumber", this.appNumber);
      jsonObj.put("nVersionCode", this.versionCode);
      jsonObj.put("strVersionName", this.versionName);
      jsonObj.put("nSdk", this.sdk);
      jsonObj.put("nCpuCount", this.cpuCount);
      jsonObj.put("nHasExternalDisk", this.hasExternalDisk);
      // %d formats the value in decimal as text, so a cpuMaxFreq of 1800000 goes out as the string
      // "1800000" under a str key, not as a number.
      jsonObj.put("strCpuMaxFreq", String.format("%d", new Object[] { Integer.valueOf(this.cpuMaxFreq) }));
      jsonObj.put("strRamSize", String.format("%d", new Object[] { Long.valueOf(this.ramSize) }));
      jsonObj.put("strRamfreeSize", String.format("%d", new Object[] { Long.valueOf(this.ramFreeSize) }));
      jsonObj.put("strRamcacheSize", String.format("%d", new Object[] { Long.valueOf(this.ramCacheSize) }));
      jsonObj.put("strSystemSize", String.format("%d", new Object[] { Long.valueOf(this.systemSize) }));
      jsonObj.put("strSystemFree", String.format("%d", new Object[] { Long.valueOf(this.systemFree) }));
      jsonObj.put("strDiskSize", String.format("%d", new Object[] { Long.valueOf(this.diskSize) }));
      jsonObj.put("strDiskFree", String.format("%d", new Object[] { Long.valueOf(this.diskFree) }));
      jsonObj.put("strExtDiskSize", String.format("%d", new Object[] { Long.valueOf(this.extDiskSize) }));
      jsonObj.put("strExtDiskFree", String.format("%d", new Object[] { Long.valueOf(this.extDiskFree) }));
      jsonObj.put("strEnviromentSize", String.format("%d", new Object[] { Long.valueOf(this.environmentSize) }));
      jsonObj.put("strEnviromentFree", String.format("%d", new Object[] { Long.valueOf(this.environmentFree) }));
      
      // The per-type sizes use inAll and exAll keys without the str prefix, yet they are still
      // strings.
      jsonObj.put("inAllAppSize", String.format("%d", new Object[] { Long.valueOf(this.internalAppSize) }));
      jsonObj.put("exAllAppSize", String.format("%d", new Object[] { Long.valueOf(this.externalAppSize) }));
      jsonObj.put("inAllImageSize", String.format("%d", new Object[] { Long.valueOf(this.internalImageSize) }));
      jsonObj.put("exAllImageSize", String.format("%d", new Object[] { Long.valueOf(this.externalImageSize) }));
      jsonObj.put("inAllMusicSize", String.format("%d", new Object[] { Long.valueOf(this.internalAudioSize) }));
      jsonObj.put("exAllMusicSize", String.format("%d", new Object[] { Long.valueOf(this.externalAudioSize) }));
      
      // Text fields go in unchanged; org.json drops the key when a value is null, so a field set
      // to null is missing from the output instead of empty.
      jsonObj.put("strImei", this.imei);
      jsonObj.put("strModel", this.model);
      jsonObj.put("strCpuType", this.cpuType);
      jsonObj.put("strLinuxVersion", this.linuxVersion);
      jsonObj.put("strFirmware", this.firmware);
      jsonObj.put("strEnviromentPath", this.environmentPath);
      jsonObj.put("strDiskPath", this.diskPath);
      jsonObj.put("strExtDiskPath", this.extDiskPath);
      jsonObj.put("strBrand", this.brand);
      jsonObj.put("strScreenResolution", this.screenResolution);
    }
    catch (JSONException e)
    {
      jsonObj = null;
    }
    return jsonObj;
  }
}
