/*
 * Parses a push notice JSON string in the constructor into one of several payload objects, chosen
 * by the numeric message type. logoUrl is read for every type. The type range then decides which
 * of the DataRequest, PushAppInfo, PageInfo, DeleteInfo, PushSettings or DialogInfo fields gets
 * built, and the rest stay null. Callers read the result through the getters and check for null to
 * learn which kind of message arrived.
 */
package com.drarivik.ShouJiKong.AndroidDaemon.logic.bean;

import com.drarivik.ShouJiKong.AndroidDaemon.Common.log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessage {
  private String logoUrl;
  private DataRequest dataInfo;
  private DeleteInfo deleteInfo;
  private PushAppInfo appInfo;
  private PageInfo pageInfo;
  private PushSettings settingInfo;
  private DialogInfo dialogInfo;

  /**
   * A type outside every listed range still gets logoUrl but no payload. A JSONException, from
   * malformed text or a value of the wrong kind, is logged and stops parsing at that point, so a
   * payload object may exist holding only the fields read before the failure.
   */
  public PushMessage(int msgType, String notices, String title) {
    dataInfo = null;
    deleteInfo = null;
    appInfo = null;
    pageInfo = null;
    settingInfo = null;
    dialogInfo = null;
    try {
      JSONObject jsonObj = new JSONObject(notices);
      // isNull is true both for a missing key and for an explicit JSON null, so either case leaves
      // logoUrl null.
      if (!jsonObj.isNull("logoUrl")) {
        logoUrl = jsonObj.getString("logoUrl");
      }
      // The ranges do not overlap, so branch order does not change the outcome. 10000..10100 and
      // 10304 both build a DataRequest, but only 10304 adds a DialogInfo.
      if ((10000 <= msgType) && (msgType <= 10100)) {
        dataInfo = new DataRequest();
        if (!jsonObj.isNull("dataPath")) {
          dataInfo.dataPath = jsonObj.getString("dataPath");
        }
        if (!jsonObj.isNull("parameters")) {
          dataInfo.parameters = jsonObj.getString("parameters");
        }
      } else if ((10201 <= msgType) && (msgType <= 10300)) {
        // App pushes come from 10201..10300 and the single type 10303; both use parseAppInfo, so
        // the title serves as the fallback name in each case.
        parseAppInfo(title, jsonObj);
      } else if ((10101 <= msgType) && (msgType <= 10200)) {
        pageInfo = new PageInfo();
        if (!jsonObj.isNull("pageUrl")) {
          pageInfo.pageUrl = jsonObj.getString("pageUrl");
        }
      } else if (msgType == 10301) {
        // delAction stays 0 and delTitle null when the key is absent.
        deleteInfo = new DeleteInfo();
        if (!jsonObj.isNull("delAction")) {
          deleteInfo.action = jsonObj.getInt("delAction");
        }
        if (!jsonObj.isNull("delTitle")) {
          deleteInfo.title = jsonObj.getString("delTitle");
        }
      } else if (msgType == 10302) {
        // Only keys that are present override the PushSettings defaults; for example, a notice
        // without isUploadLocation leaves it true.
        settingInfo = new PushSettings();
        if (!jsonObj.isNull("isUploadLocation")) {
          settingInfo.setUploadLocation(jsonObj.getBoolean("isUploadLocation"));
        }
        if (!jsonObj.isNull("isGPRSStartPush")) {
          settingInfo.setGprsStartPush(jsonObj.getBoolean("isGPRSStartPush"));
        }
        if (!jsonObj.isNull("pushSingleAppPCA")) {
          settingInfo.setPushSingleAppPca(jsonObj.getInt("pushSingleAppPCA"));
        }
        if (!jsonObj.isNull("upgradeSuperAppPCA")) {
          settingInfo.setUpgradeSuperAppPca(jsonObj.getInt("upgradeSuperAppPCA"));
        }
        if (!jsonObj.isNull("upgradeAppListPCA")) {
          settingInfo.setUpgradeAppListPca(jsonObj.getInt("upgradeAppListPCA"));
        }
      } else if (msgType == 10303) {
        parseAppInfo(title, jsonObj);

      } else if (msgType == 10304) {
        dataInfo = new DataRequest();
        if (!jsonObj.isNull("dataPath")) {
          dataInfo.dataPath = jsonObj.getString("dataPath");
        }
        if (!jsonObj.isNull("parameters")) {
          dataInfo.parameters = jsonObj.getString("parameters");
        }
        // The dialog object is created even when no dialog keys are present, so getDialogInfo is
        // non-null for every 10304 message that parses.
        dialogInfo = new DialogInfo();
        if (!jsonObj.isNull("dialogTitle")) {
          dialogInfo.title = jsonObj.getString("dialogTitle");
        }
        if (!jsonObj.isNull("dialogNotice")) {
          dialogInfo.notice = jsonObj.getString("dialogNotice");
        }
        if (!jsonObj.isNull("isShowDialog")) {
          dialogInfo.showDialog = jsonObj.getBoolean("isShowDialog");
        }
      }
    } catch (JSONException e) {
      Logger.logException("PushMessage", e);
    }
  }

  /**
   * Fills a fresh PushAppInfo from the notice. Numeric keys that are left out stay 0 and string
   * keys stay null. A JSONException propagates to the constructor's catch, which leaves appInfo
   * partly filled.
   */
  private void parseAppInfo(String title, JSONObject jsonObj) throws JSONException {
    appInfo = new PushAppInfo();
    if (!jsonObj.isNull("appId")) {
      appInfo.appId = jsonObj.getInt("appId");
    }
    if (!jsonObj.isNull("catalogId")) {
      appInfo.catalogId = jsonObj.getInt("catalogId");
    }
    if (!jsonObj.isNull("size")) {
      appInfo.size = jsonObj.getInt("size");
    }
    if (!jsonObj.isNull("pkname")) {
      appInfo.pkname = jsonObj.getString("pkname");
    }
    if (!jsonObj.isNull("signatureSha1")) {
      appInfo.signatureSha1 = jsonObj.getString("signatureSha1");
    }
    if (!jsonObj.isNull("officialSigSha1")) {
      appInfo.officialSigSha1 = jsonObj.getString("officialSigSha1");
    }
    if (!jsonObj.isNull("downloadUrl")) {
      appInfo.downloadUrl = jsonObj.getString("downloadUrl");
    }

    if (!jsonObj.isNull("versionCode")) {
      appInfo.versionCode = jsonObj.getLong("versionCode");
    }
    if (!jsonObj.isNull("minsdkversion")) {
      // Narrowing to short keeps only the low 16 bits, so 70000 would become 4464.
      appInfo.minsdkversion = (short) jsonObj.getInt("minsdkversion");
    }
    if (!jsonObj.isNull("marketAppId")) {
      appInfo.marketAppId = jsonObj.getInt("marketAppId");
    }

    // A missing or null appName falls back to the message title. If the title is also null,
    // setAppName ignores it and the name stays null.
    if (!jsonObj.isNull("appName")) {
      appInfo.setAppName(jsonObj.getString("appName"));
    } else {
      appInfo.setAppName(title);
    }

    if (!jsonObj.isNull("isopenShow")) {
      appInfo.isopenShow = jsonObj.getBoolean("isopenShow");
    }
  }

  /**
   * 获取消息的logoUrl. @return
   */
  public String getLogoUrl() {
    return logoUrl;
  }

  /**
   * 获取dataUrl扫描Url消息的模型. @return
   */
  public DataRequest getDataInfo() {
    return dataInfo;
  }

  /**
   * 获取删除消息体. @return
   */
  public DeleteInfo getDeleteInfo() {
    return deleteInfo;
  }

  /**
   * 获取下载安装消息体. @return
   */
  public PushAppInfo getAppInfo() {
    return appInfo;
  }

  /**
   * 获取打开URL消息体. @return
   */
  public PageInfo getPageInfo() {
    return pageInfo;
  }

  /**
   * 获取设置信息. @return
   */
  public PushSettings getSettingInfo() {
    return settingInfo;
  }

  public DialogInfo getDialogInfo() {
    return dialogInfo;
  }

  /** The app of an install push. */
  public PushAppInfo getInstallInfo() {
    // Returns the same object as getAppInfo, so it is null unless the type was 10201..10300 or
    // 10303.
    return getAppInfo();
  }

  /** What an urgent push deletes. */
  public DeleteInfo getUrgentInfo() {
    // Returns the same object as getDeleteInfo, so it is null for any type other than 10301.
    return getDeleteInfo();
  }
}
