/*
 * Runs password, fast-login and ticket-refresh sign-in requests through one WtloginHelper, and
 * reports each outcome as a message on AstApp's event handler. Request methods return at once, and
 * the helper later calls mListener. The listener posts event 1079 with picture data when a
 * verification image is needed, goes to notifySuccess on ret 0, or sends an error event.
 * notifySuccess reads account info and the local signature into mA2Ticket, then passes a
 * MoblieQIdentityInfo to PluginLoginIn. mA2Ticket and hasRefreshdTicket live on the singleton and
 * are shared by the callbacks and the public methods.
 */
package com.tencent.assistant.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.qq.AppService.AstApp;
import com.tencent.assistant.activity.BaseActivity;
import com.tencent.assistant.login.activity.LoginActivity;
import com.tencent.assistant.login.data.A2Ticket;
import com.tencent.assistant.login.data.AccountInfo;
import com.tencent.assistant.login.data.TokenTicket;
import com.tencent.assistant.login.model.MoblieQIdentityInfo;
import com.tencent.assistant.login.utils.LoginByteUtils;
import com.tencent.assistant.utils.XLog;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

public class WtLoginProcess {
    private static WtLoginProcess instance;
    /**
     * Set by getA2Ticket only when the assembled ticket passes isValid, and cleared by
     * clearMemTicket, refreshA2Ticket and clearUserInfo. notifySuccess checks this field, not
     * getA2Ticket's return value.
     */
    private A2Ticket mA2Ticket;
    private WtloginHelper mLoginHelper;
    /**
     * Sig-map mask passed to every GetStWithPasswd and GetStWithoutPasswd request made here. It is
     * public, static and non-final, so any code can change it for later requests.
     */
    public static int mMainSigMap = 659648;
    boolean hasRefreshdTicket = false;
    /**
     * Registered on the helper in the constructor, so every request made through mLoginHelper
     * reports back here. Each callback branches only on ret and, for the no-password case, on
     * whether appId equals dstAppId.
     */
    WtloginListener mListener = new WtloginListener() {
        @Override
        public void OnGetStWithPasswd(String uin, long appId, int sigMap, long subAppId, String pwd,
                WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
            if (ret == 2) {
                // a verification picture is required
                byte[] picture = WtLoginProcess.getInstance().getLoginHelper().GetPictureData(uin);
                // When the helper holds no picture data, no event and no error is posted for this
                // attempt.
                if (picture != null) {
                    // getImagePrompt returns null when the prompt block has no pic_reason entry,
                    // so the bundle may carry a null prompt.
                    String imagePrompt = WtLoginProcess.getInstance()
                            .getImagePrompt(uin, WtLoginProcess.getInstance().getLoginHelper().GetPicturePrompt(uin));
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("code", picture);
                    bundle.putString("prompt", imagePrompt);
                    bundle.putString("uin", uin);
                    Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1079);
                    msg.obj = bundle;
                    AstApp.getInstance().getEventHandler().sendMessage(msg);
                }
            } else if (ret == 0) {
                XLog.i("Jie", ">>getStwithPwd success>>");
                // Success can still end in notifyFail if account info or the local ticket cannot
                // be read.
                WtLoginProcess.this.notifySuccess(uin);
            } else {
                XLog.i("WtLoginProcess", "errmsg=" + errMsg.getMessage() + " ret=" + ret);
                // Goes through sendErrMsg directly, so unlike notifyFail it does not call
                // PluginLoginIn.onLoginFail.
                WtLoginProcess.this.sendErrMsg(errMsg, ret, 1081);
            }
        }

        @Override
        public void OnGetStWithoutPasswd(String uin, long appId, long dstAppId, int sigMap, long subAppId,
                WUserSigInfo sigInfo, int ret, ErrMsg errMsg) {
            if (ret == 0) {
                // refreshA2Ticket passes the same id as source and target, while
                // getTokenTicketSync passes a different target. A differing dstAppId is therefore
                // handled as a token result for that target.
                if (appId != dstAppId) {
                    WtLoginProcess.this.getTokenTicket(sigInfo, dstAppId);
                } else {
                    WtLoginProcess.this.notifySuccess(uin);
                }
            } else if (ret == 15) {
                XLog.i("WtLoginProcess", "errmsg=" + errMsg.getMessage() + " ret=" + ret);
                // A ret of 15 triggers at most one refresh: refreshA2Ticket sets hasRefreshdTicket
                // first, so a 15 from that refresh fails; a login that succeeds clears it again.
                if (appId == dstAppId) {
                    if (!WtLoginProcess.this.hasRefreshdTicket) {
                        WtLoginProcess.this.refreshA2Ticket(uin, appId);
                    } else {
                        WtLoginProcess.this.notifyFail(uin, errMsg, ret);
                    }
                } else {
                    // Failures on the token path post event 1086 with no error text or code
                    // attached.
                    Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1086);
                    AstApp.getInstance().getEventHandler().sendMessage(msg);
                }
            } else if (appId == dstAppId) {
                WtLoginProcess.this.notifyFail(uin, errMsg, ret);
            } else {
                Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1086);
                AstApp.getInstance().getEventHandler().sendMessage(msg);
            }
        }

        @Override
        public void OnCheckPictureAndGetSt(String uin, byte[] userInput, WUserSigInfo sigInfo, int ret,
                ErrMsg errMsg) {
            // Builds the same picture event as OnGetStWithPasswd, plus an extra verify_pic key in
            // the bundle.
            if (ret == 2) {
                byte[] picture = WtLoginProcess.this.getLoginHelper().GetPictureData(uin);
                if (picture != null) {
                    String imagePrompt = WtLoginProcess.this.getImagePrompt(uin,
                            WtLoginProcess.this.getLoginHelper().GetPicturePrompt(uin));
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("code", picture);
                    bundle.putString("prompt", imagePrompt);
                    bundle.putString("uin", uin);
                    bundle.putString("verify_pic", "");
                    Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1079);
                    msg.obj = bundle;
                    AstApp.getInstance().getEventHandler().sendMessage(msg);
                }
            } else {
                // This log runs for every non-2 result, including success.
                XLog.i("WtLoginProcess", "UI_EVENT_WTLOGIN_VERIFY_CODE_OK=" + errMsg.getMessage() + " ret=" + ret);
                if (ret != 0) {
                    // A failed picture answer reports through event 1084 instead of 1081, so
                    // receivers can tell it apart from a password failure.
                    WtLoginProcess.this.sendErrMsg(errMsg, ret, 1084);
                } else {
                    WtLoginProcess.this.notifySuccess(uin);
                }
            }
        }

        @Override
        public void OnRefreshPictureData(String uin, WUserSigInfo sigInfo, byte[] pictureData, int ret,
                ErrMsg errMsg) {
            // Only ret 0 posts an event, and a failed refresh produces no message. The picture is
            // re-read through GetPictureData rather than taken from the pictureData argument.
            if (ret == 0) {
                byte[] picture = WtLoginProcess.this.getLoginHelper().GetPictureData(uin);
                if (picture != null) {
                    String imagePrompt = WtLoginProcess.this.getImagePrompt(uin,
                            WtLoginProcess.this.getLoginHelper().GetPicturePrompt(uin));
                    Bundle bundle = new Bundle();
                    bundle.putByteArray("code", picture);
                    bundle.putString("prompt", imagePrompt);
                    bundle.putString("uin", uin);
                    Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1079);
                    msg.obj = bundle;
                    AstApp.getInstance().getEventHandler().sendMessage(msg);
                }
            }
        }
    };

    /**
     * Private so that getInstance is the only way in. The helper is built from the application
     * context, so it holds no reference to an Activity.
     */
    private WtLoginProcess() {
        this.mLoginHelper = new WtloginHelper(AstApp.getInstance().getApplicationContext());
        this.mLoginHelper.SetImgType(1);
        this.mLoginHelper.SetListener(this.mListener);
    }

    public WtloginHelper getLoginHelper() {
        return this.mLoginHelper;
    }

    /**
     * The method modifier and the inner block both lock the class object, so concurrent first
     * calls create only one instance.
     */
    public static synchronized WtLoginProcess getInstance() {
        WtLoginProcess wtLoginProcess;
        synchronized (WtLoginProcess.class) {
            if (instance == null) {
                instance = new WtLoginProcess();
            }
            wtLoginProcess = instance;
        }
        return wtLoginProcess;
    }

    public void quit() {
        // Uses the same fixed app id as getA2Ticket and getTokenTicketSync, together with the user
        // id PluginLoginIn has stored.
        clearUserInfo(804048502L, PluginLoginIn.getUserId());
    }

    private void clearUserInfo(long appId, String userId) {
        // Order matters: stored helper data is removed first, then the in-memory ticket, then the
        // persisted ticket, so no later read finds a stale copy.
        this.mLoginHelper.ClearUserLoginData(userId, appId);
        clearMemTicket();
        PluginLoginIn.saveTicket(null, null, null);
    }

    public void clearMemTicket() {
        this.mA2Ticket = null;
    }

    public void loginWithOutQQForcePwd(long appId, String uin, String pwd) {
        WUserSigInfo SigInfo = new WUserSigInfo();
        // The result arrives asynchronously in mListener.OnGetStWithPasswd; the passed
        // WUserSigInfo starts empty.
        this.mLoginHelper.GetStWithPasswd(uin, appId, 1L, mMainSigMap, pwd, SigInfo);
    }

    // Walks the count-prefixed list of (name, value) entries and returns the "pic_reason" value.
    public String getImagePrompt(String uin, byte[] data) {
        // Fewer than 4 bytes cannot hold the entry count. For example, count 1, then name length
        // 10 with "pic_reason", value length 3 with "abc" makes 22 bytes, and the method returns
        // "abc".
        if (data != null && 3 < data.length) {
            int n = util.buf_to_int32(data, 0);
            int offset = 4;
            int j = 0;
            // A zero or negative count skips the loop and returns null.
            while (j < n) {
                // Each bounds check returns null on truncated input instead of letting the String
                // constructor throw.
                if (data.length < offset + 1) {
                    return null;
                }
                int nameLen = util.buf_to_int8(data, offset);
                offset++;
                // Written as remaining-bytes minus length, so a huge length read from the data
                // cannot overflow offset plus length. Strings use the platform default charset.
                if (nameLen < 0 || data.length - offset < nameLen) {
                    return null;
                }
                String name = new String(data, offset, nameLen);
                offset += nameLen;
                if (data.length < offset + 4) {
                    return null;
                }
                int valueLen = util.buf_to_int32(data, offset);
                offset += 4;
                if (valueLen < 0 || data.length - offset < valueLen) {
                    return null;
                }
                String value = new String(data, offset, valueLen);
                offset += valueLen;
                // Stops at the first matching name, so later duplicate pic_reason entries are
                // ignored.
                if (name.equals("pic_reason")) {
                    return value;
                }
                j++;
            }
            return null;
        }
        return null;
    }

    public A2Ticket getA2Ticket(String userId) {
        return getA2Ticket(userId, 804048502L);
    }

    public A2Ticket getA2Ticket(String userId, long appId) {
        // Returns null without touching mA2Ticket when the helper has no local signature for this
        // user and app.
        WUserSigInfo SigInfo = getInstance().getLoginHelper().GetLocalSig(userId, appId);
        if (SigInfo == null) {
            return null;
        }
        A2Ticket a2Ticket = new A2Ticket();
        // Each of the five tickets is looked up by its type flag and copied only if present.
        // Missing ones leave their A2Ticket fields unset, which isValid then judges.
        Ticket res = WtloginHelper.GetUserSigInfoTicket(SigInfo, 128);
        if (res != null) {
            a2Ticket.setSt(res._sig);
            a2Ticket.setStKey(res._sig_key);
        }
        Ticket res2 = WtloginHelper.GetUserSigInfoTicket(SigInfo, 64);
        if (res2 != null) {
            a2Ticket.setA2(res2._sig);
            a2Ticket.setA2Key(res2._sig_key);
        }
        Ticket res3 = WtloginHelper.GetUserSigInfoTicket(SigInfo, 4096);
        if (res3 != null) {
            a2Ticket.setSkey(res3._sig);
        }
        Ticket res4 = WtloginHelper.GetUserSigInfoTicket(SigInfo, 524288);
        if (res4 != null) {
            a2Ticket.setSid(res4._sig);
        }
        Ticket res5 = WtloginHelper.GetUserSigInfoTicket(SigInfo, 131072);
        if (res5 != null) {
            a2Ticket.setVkey(res5._sig);
        }
        if (a2Ticket.isValid()) {
            this.mA2Ticket = a2Ticket;
        } else {
            // An invalid ticket starts an asynchronous refresh, which clears mA2Ticket first. The
            // return below is then null, and the refreshed result comes later through the
            // listener.
            refreshA2Ticket(userId, appId);
        }
        return this.mA2Ticket;
    }

    public boolean isLogin(String userId, long appId) {
        // Counts as logged in when the helper says no password is needed, or when the user still
        // has A1 data.
        boolean bUserNeedPwd = this.mLoginHelper.IsNeedLoginWithPasswd(userId, appId);
        Boolean bUserHaveA1 = this.mLoginHelper.IsUserHaveA1(userId, appId);
        return !bUserNeedPwd || bUserHaveA1.booleanValue();
    }

    /**
     * The flag is set before the request so a repeated ret of 15 from the refresh ends in
     * notifyFail rather than another refresh; notifySuccess clears it.
     */
    public void refreshA2Ticket(String userId, long appId) {
        this.hasRefreshdTicket = true;
        clearMemTicket();
        WUserSigInfo sigInfo = new WUserSigInfo();
        int res = 0;
        // When the user is not logged in, stored data is wiped and no request is sent, so res
        // stays 0.
        if (isLogin(userId, appId)) {
            res = this.mLoginHelper.GetStWithoutPasswd(userId, appId, appId, 1L, mMainSigMap, sigInfo);
        } else {
            clearUserInfo(appId, userId);
        }
        // Only a return of -1001 skips the error log; the 0 left by the no-request branch is
        // logged as well.
        if (res != -1001) {
            XLog.e("WtLoginProcess", "调用接口方法有误，请检查。。");
        }
    }

    final void getTokenTicket(WUserSigInfo sigInfo, long appId) {
        TokenTicket tokenTicket = new TokenTicket();
        // The token ticket's _sig becomes the access token and its _sig_key the openId.
        Ticket res = WtloginHelper.GetUserSigInfoTicket(sigInfo, 32768);
        if (res != null) {
            tokenTicket.setAccessToken(res._sig);
            tokenTicket.setOpenId(res._sig_key);
        }
        // An incomplete token is reported as event 1086, the same event as token-request failures
        // in the listener.
        if (!tokenTicket.isValid()) {
            XLog.i("Jie", ">>token is not legal");
            Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1086);
            AstApp.getInstance().getEventHandler().sendMessage(msg);
            return;
        }
        String openId = new String(tokenTicket.getOpenId());
        String accessToken = new String(tokenTicket.getAccessToken());
        // The openId is saved under the target app id before event 1085 posts the openId, access
        // token and app id in a bundle.
        PluginLoginIn.saveOpenId(appId, openId);
        Message msg2 = AstApp.getInstance().getEventHandler().obtainMessage(1085);
        Bundle bundle = new Bundle();
        bundle.putString("openId", openId);
        bundle.putString("accessToken", accessToken);
        bundle.putLong("openAppId", appId);
        msg2.obj = bundle;
        AstApp.getInstance().getEventHandler().sendMessage(msg2);
    }

    public void getTokenTicketAsync(long appId) {
        // Returns once the helper request is issued; the token is delivered through the listener
        // branch where appId and dstAppId differ.
        getTokenTicketSync(PluginLoginIn.getUserId(), appId);
    }

    private void getTokenTicketSync(String uin, long tokenId) {
        WUserSigInfo sigInfo = new WUserSigInfo();
        getLoginHelper().GetOpenKeyWithoutPasswd(uin, 804048502L, tokenId, 32768, sigInfo);
    }

    public AccountInfo getAccountInfo(String userid) {
        // Returns null for an empty user id, or when the helper has no basic info stored for it.
        if (!TextUtils.isEmpty(userid)) {
            WloginSimpleInfo mInfo = new WloginSimpleInfo();
            if (getInstance().getLoginHelper().GetBasicUserInfo(userid, mInfo)) {
                AccountInfo mAccountInfo = new AccountInfo();
                mAccountInfo.setUserId(userid);
                mAccountInfo.setUin(mInfo._uin);
                // Only the first byte of the helper's age array is used.
                mAccountInfo.setAge(mInfo._age[0]);
                mAccountInfo.setFace(LoginByteUtils.parseFace(mInfo._face));
                mAccountInfo.setNickName(LoginByteUtils.bytesToString(mInfo._nick));
                mAccountInfo.setFace(LoginByteUtils.bytesToString(mInfo._img_url));
                return mAccountInfo;
            }
            return null;
        }
        return null;
    }

    public void login(Context context, Bundle bundle) {
        XLog.d("leobi", "WtLoginProcess1111111111111111");
        if (context == null) {
            // A null context falls back to the application context, which is why NEW_TASK is added
            // below: Android requires it when starting an activity from outside an Activity.
            context = AstApp.getInstance().getApplicationContext();
        }
        XLog.d("leobi", "WtLoginProcess22222222222222222");
        Intent intent = new Intent(context, LoginActivity.class);
        XLog.d("leobi", "WtLoginProcess333333333333");
        // SINGLE_TOP reuses a LoginActivity that is already on top instead of stacking a second
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            // Passes the calling page's id so the login screen can refer back to it.
            intent.putExtra("preActivityTagName", activity.getPageId());
        }
        XLog.d("leobi", "WtLoginProcess4444444444444444444");
        if (bundle != null) {
            XLog.d("leobi", "WtLoginProcess555555555555");
            intent.putExtras(bundle);
            Log.d("WtLoginProcess", "pkgVersion = " + bundle.getInt("pkgVersion"));
        }
        XLog.d("leobi", "WtLoginProcess66666666666666666");
        context.startActivity(intent);
    }

    public void notifySuccess(String uin) {
        // Account info is checked before the ticket, so a missing account fails without reading
        // signatures.
        AccountInfo accountInfo = getInstance().getAccountInfo(uin);
        if (accountInfo == null) {
            XLog.i("Jie", "accountInfo == null");
            notifyFail(uin, new ErrMsg(-1, "获取用户信息失败", "获取用户信息失败", null), -1);
            return;
        }
        // The user id and uin are saved before getA2Ticket runs. An invalid ticket there starts a
        // refresh whose callback re-enters this method.
        PluginLoginIn.saveTicket(accountInfo.getUserId(), accountInfo.getUin(), "", null);
        getA2Ticket(uin);
        if (this.mA2Ticket == null) {
            XLog.i("Jie", "mA2Ticket == null");
            notifyFail(uin, new ErrMsg(-1, "获取票据失败", "获取票据失败", null), -1);
            return;
        }
        // The refresh guard is cleared only after a usable ticket exists, so a later ret 15 may
        // refresh once again.
        this.hasRefreshdTicket = false;
        XLog.i("Jie", "get UI_EVENT_WTLOGIN_SUCCESS");
        // Event 1080 carrying the uin is posted before the identity is built and handed to
        // PluginLoginIn.
        Message msg = AstApp.getInstance().getEventHandler().obtainMessage(1080);
        msg.obj = uin;
        AstApp.getInstance().getEventHandler().sendMessage(msg);
        String skey = new String(this.mA2Ticket.getSkey());
        String uid = accountInfo.getUserId();
        long accountUin = accountInfo.getUin();
        byte[] st = this.mA2Ticket.getSt();
        // The identity gets the result of PluginLoginIn.encrypt over A2 and st, alongside the raw
        // st and stKey.
        byte[] encrypted = PluginLoginIn.encrypt(this.mA2Ticket.getA2(), this.mA2Ticket.getSt());
        byte[] stKey = this.mA2Ticket.getStKey();
        MoblieQIdentityInfo info = new MoblieQIdentityInfo(uid, st, stKey, encrypted, skey, accountUin);
        info.setSid(new String(this.mA2Ticket.getSid()));
        info.setVkey(new String(this.mA2Ticket.getVkey()));
        // false here, while loadTicket passes true for the same call.
        PluginLoginIn.onGetMobileQIdentity(info, false);
    }

    public void notifyCancel() {
        PluginLoginIn.onLoginCancel();
    }

    public void notifyFail(String uin, ErrMsg errMsg, int ret) {
        // Besides the log line, the message is appended to the "login" file log, then reported as
        // event 1081 and through PluginLoginIn.onLoginFail.
        XLog.i("WtLoginProcess", "errmsg=" + errMsg.getMessage() + " ret=" + ret);
        XLog.writeToFile("errmsg=" + errMsg.getMessage() + " ret=" + ret, "login", true);
        sendErrMsg(errMsg, ret, 1081);
        PluginLoginIn.onLoginFail();
    }

    /**
     * Builds an identity from the stored user id and uin without a network login. When the local
     * ticket is invalid, getA2Ticket starts a refresh and returns null, so nothing is delivered
     * here and the refresh callbacks take over.
     */
    public void loadTicket() {
        String userName = PluginLoginIn.getUserId();
        long uin = PluginLoginIn.getUin();
        if (!TextUtils.isEmpty(userName)) {
            A2Ticket a2 = getInstance().getA2Ticket(userName);
            if (a2 != null) {
                String skey = new String(a2.getSkey());
                MoblieQIdentityInfo info = new MoblieQIdentityInfo(userName, a2.getSt(), a2.getStKey(), PluginLoginIn.encrypt(a2.getA2(), a2.getSt()), skey, uin);
                info.setSid(new String(a2.getSid()));
                info.setVkey(new String(a2.getVkey()));
                PluginLoginIn.onGetMobileQIdentity(info, true);
            }
        }
    }

    /**
     * Receivers get the error text in obj and the raw ret in arg1; the message's what is the
     * caller-chosen event, 1081 or 1084.
     */
    final void sendErrMsg(ErrMsg errMsg, int ret, int msgType) {
        Message msg = AstApp.getInstance().getEventHandler().obtainMessage(msgType);
        msg.obj = errMsg.getMessage();
        msg.arg1 = ret;
        AstApp.getInstance().getEventHandler().sendMessage(msg);
    }

    public void loginWithA1(Bundle data) {
        if (data != null) {
            String mUin = data.getString("quicklogin_uin");
            byte[] mA1 = data.getByteArray("quicklogin_buff");
            String mA1Str = data.getString("quicklogin_buff_str");
            // Needs a uin plus either the byte buffer or its string form; without them the call
            // returns silently.
            if (mUin == null || (mA1 == null && TextUtils.isEmpty(mA1Str))) {
                return;
            }
            // The byte array takes priority, and the string form is converted only when the array
            // is absent.
            if (mA1 == null) {
                mA1 = util.string_to_buf(mA1Str);
            }
            // If conversion yields null or an empty buffer, nothing is sent and no event is
            // posted.
            if (mA1 != null && mA1.length > 0) {
                WUserSigInfo sigInfo = new WUserSigInfo();
                RSACrypt rSACrypt = new RSACrypt(AstApp.getInstance().getApplicationContext());
                // A key is generated on the RSACrypt instance before DecryptData is called on the
                // buffer.
                rSACrypt.GenRSAKey();
                byte[] localA1 = rSACrypt.DecryptData(null, mA1);
                sigInfo._fastLoginBuf = localA1;
                // The decrypted buffer travels in sigInfo._fastLoginBuf with an empty password
                // argument, and the outcome reaches OnGetStWithPasswd just as a password login
                // does.
                this.mLoginHelper.GetStWithPasswd(mUin, 804048502L, 1L, mMainSigMap, "", sigInfo);
            }
        }
    }
}
