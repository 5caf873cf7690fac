/*
 * Forwards Unity-side account, login, protocol and policy requests to MSLDSDK by route string, and
 * returns results to Unity through an IMsCallBack via CallBackUtil. Most methods call
 * MSLDSDK.action with an optional parameter map and a callback. Success is reported with code 0,
 * and failure passes on the SDK's code and message. Every login route sends its success through
 * loginSuccess, which turns the result into JSON and then asks MSUnityChannel to show the float
 * view. The sync getters call MSLDSDK.syncAction and return a String at once. All calls use the
 * inherited activity and TAG.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.google.gson.Gson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.login.bean.MSLDThirdUserInfo;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

/**
 * Unity端调用的登录模块类
 */
public class MSUnityLogin extends MSUnityBase {

    /**
     * Lazily created shared instance: getInstance builds it on the first call and returns the same
     * object on every later call.
     */
    private static MSUnityLogin instance = null;

    /**
     * Private so instances only come from getInstance; sets the inherited TAG that every MSLog.d
     * call in this class logs under.
     */
    private MSUnityLogin() {
        TAG = "MSUnityLogin";
    }

    public static MSUnityLogin getInstance() {
        if (instance == null) {
            instance = new MSUnityLogin();
        }
        return instance;
    }

    /**
     * 显示登录面板
     */
    public void showLoginPanel(final IMsCallBack callBack) {
        MSLog.d(TAG, "login");


        // The action is posted to the UI thread with Activity.runOnUiThread, so this method
        // returns before the SDK action starts and the outcome reaches Unity only through
        // callBack.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // "account/login" selects the SDK action; null means no parameters are sent. A
                // success result goes to loginSuccess instead of straight to the callback.
                MSLDSDK.action(activity, "account/login", null, new MSLDCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        // No null check is needed here because loginSuccess checks mCallBack
                        // itself; the float view is still shown when callBack is null.
                        loginSuccess(o, callBack);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        // Code and message are logged, then forwarded unchanged together with the
                        // SDK's data object.
                        MSLog.d(TAG, "showLoginPanel onFail" + code+"/msg:"+msg);
                        // With a null callback a failure is only logged and nothing reaches Unity.
                        if (callBack != null)
                            CallBackUtil.onCallBack(code, msg, data, callBack);
                    }
                });
            }
        });
    }

    /**
     * 游客登录
     */
    public void guestLogin(final IMsCallBack callBack) {
        MSLog.d(TAG, "GuestLogin");
        // Same UI-thread posting as showLoginPanel; only the route differs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guest login through the "account/guestLogin" route; success takes the shared
                // loginSuccess path, so it also shows the float view.
                MSLDSDK.action(activity, "account/guestLogin", null, new MSLDCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        loginSuccess(o, callBack);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        MSLog.d(TAG, "guestLogin onFail" + code+"/msg:"+msg);
                        if (callBack != null)
                            CallBackUtil.onCallBack(code, msg, data, callBack);
                    }
                });

            }
        });
    }

    /**
     * Same flow as guestLogin but on the "directAccount/guestLogin" route. Its log lines use the
     * same text as guestLogin's, so the logs alone don't show which of the two ran.
     */
    public void guestLoginDirect(final IMsCallBack callBack){
        MSLog.d(TAG, "GuestLogin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The SDK's success message s is dropped; loginSuccess always reports "login
                // success".
                MSLDSDK.action(activity, "directAccount/guestLogin", null, new MSLDCallback() {

                    @Override
                    public void onSuccess(String s, Object o) {
                        loginSuccess(o, callBack);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        MSLog.d(TAG, "guestLogin onFail" + code+"/msg:"+msg);
                        if (callBack != null)
                            CallBackUtil.onCallBack(code, msg, data, callBack);
                    }
                });
            }
        });
    }

    /**
     * 自动登录
     */
    public void autoLogin(final IMsCallBack callBack) {
        // Also reached through msld_AutoLoginDirect, which just delegates here.
        MSLog.d(TAG,"AutoLogin");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Automatic login on the "account/autoLogin" route, posted to the UI thread like
                // the other panel-style logins.
                MSLDSDK.action(activity, "account/autoLogin", null, new MSLDCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        loginSuccess(o, callBack);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        MSLog.d(TAG,"autoLogin onFail" + code+"/msg:"+msg);
                        if (callBack != null)
                            CallBackUtil.onCallBack(code, msg, data, callBack);
                    }
                });

            }
        });
    }
    /**
     * Unlike the login methods above, the SDK call is made directly on the caller's thread with no
     * runOnUiThread. msld_LogoutClearToken delegates here.
     */
    public void logoutDirect(final IMsCallBack callback)
    {
        MSLDSDK.action(activity, "directAccount/logout", null, new MSLDCallback() {
            @Override
            public void onSuccess(String msg, Object data) {
                // The SDK's own message is replaced with the fixed text "logout success" and code
                // 0, but the SDK's data is passed through. The callback is passed on without a
                // null check.
                CallBackUtil.onCallBack(0, "logout success", data, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    /**
     * 显示实名认证
     */
    public void authenticationPanel(final IMsCallBack callBack) {
        MSLog.d(TAG,"authenticationPanel");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success forwards the SDK's message s and raw result object o with code 0,
                // without the JSON conversion that login results get.
                MSLDSDK.action(activity, "policy/showAuthentication", null, new MSLDCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        MSLog.d(TAG,"authenticationPanel onSuccess");
                        if (callBack != null)
                            CallBackUtil.onCallBack(0, s, o, callBack);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        MSLog.d(TAG,"authenticationPanel onFail" + code+"/msg:"+msg);
                        if (callBack != null)
                            CallBackUtil.onCallBack(code, msg, data, callBack);
                    }
                });
            }
        });
    }

    /**
     * 显示用户中心
     */
    public void showUserCenterPanel(final IMsCallBack callBack) {
        MSLog.d(TAG,"showUserCenterPanel");
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same callback handling as authenticationPanel; only the route differs.
                MSLDSDK.action(activity, "account/userCenter", null, new MSLDCallback() {
                    @Override
                    public void onSuccess(String s, Object o) {
                        MSLog.d(TAG,"showUserCenterPanel onSuccess");
                        if (callBack != null)
                            CallBackUtil.onCallBack(0, s, o, callBack);
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        MSLog.d(TAG,"showUserCenterPanel onFail" + code+"/msg:"+msg);
                        if (callBack != null)
                            CallBackUtil.onCallBack(code, msg, data, callBack);
                    }
                });
            }
        });
    }

    /**
     * 获取用户信息
     */
    public String getUserInfo() {
        // Synchronous: the value is returned straight to the caller rather than through a
        // callback.
        MSLog.d(TAG, "getUserInfo ");
        // A null map means no parameters, matching the null passed in the async calls.
        HashMap<String, Object> params = null;
        Object obj = MSLDSDK.syncAction(activity, "login/getMSLDAccount", params);
        if (obj != null){
            // A fresh Gson turns whatever object the SDK returns into a JSON string. Null from the
            // SDK is returned as null, whereas getDeviceId and the token getters return "" in that
            // case.
            return new Gson().toJson(obj);
        }
        return null;
    }

    /**
     * 获取设备id
     */
    public String getDeviceId() {
        HashMap<String, Object> params = null;
        // Synchronous lookup; a null result becomes the empty string, so the caller never gets
        // null from this method.
        Object ret = MSLDSDK.syncAction(activity, "coreData/getDeviceID", params);
        if (ret == null)
            return "";

        // A direct cast: a non-String result would throw ClassCastException here instead of being
        // converted.
        return (String) ret;
    }


    /**
     * Shared success handler for every login route. It converts the SDK result to JSON and reports
     * it with code 0 and the fixed message "login success". It runs on whatever thread the SDK
     * calls onSuccess on.
     */
    public void loginSuccess(Object obj, IMsCallBack mCallBack ){
        // Gson.toJson(null) yields the string "null", so a null result still reaches Unity as
        // text, not as a missing value.
        String data = new Gson().toJson(obj);
        MSLog.d(TAG, "loginSuccess:" + data);
        // The JSON string is sent, not the object, so Unity receives login data already
        // serialized.
        if (mCallBack != null)
            CallBackUtil.onCallBack(0, "login success", data, mCallBack);

        // Runs after the callback and whether or not mCallBack is null, so every successful login
        // also triggers the float view with a null argument.
        MSUnityChannel.getInstance().showFloatView(null);

    }

    public void privacyDirect(final IMsCallBack callback)
    {
        // The "get" protocol route with a String-typed callback, so the second success argument
        // arrives as a String and is forwarded as the callback data. Called directly on the
        // caller's thread.
        MSLDSDK.action(activity, "protocol/getPrivateProtocol", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void agreementDirect(final IMsCallBack callback)
    {
        // Same shape as privacyDirect; only the "protocol/getUserProtocol" route differs.
        MSLDSDK.action(activity, "protocol/getUserProtocol", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void agreementUpdateDirect(final IMsCallBack callback)
    {
        // Same shape as privacyDirect on the "protocol/getUpgradeProtocol" route.
        MSLDSDK.action(activity, "protocol/getUpgradeProtocol", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void privacy(final IMsCallBack callback)
    {
        // Uses the "show" variant of the private-protocol route, where privacyDirect uses "get";
        // the callback handling is identical.
        MSLDSDK.action(activity, "protocol/showPrivateProtocol", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void agreement(final IMsCallBack callback)
    {
        // "Show" counterpart of agreementDirect; success and failure are forwarded the same way.
        MSLDSDK.action(activity, "protocol/showUserProtocol", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void agreementUpdate(final IMsCallBack callback)
    {
        // "Show" counterpart of agreementUpdateDirect.
        MSLDSDK.action(activity, "protocol/showUpgradeProtocol", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void msld_ShowPrivacySpectficationPermission(final IMsCallBack callback)
    {
        // The four privacy-specification methods differ only in the policy route. Each forwards
        // the String result as data with code 0, and on failure forwards the SDK's values
        // unchanged.
        MSLDSDK.action(activity,"policy/showPrivacySpecificationPermission", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void msld_ShowPrivacySpectficationCollection(final IMsCallBack callback)
    {
        // Same as the permission variant, on the collection route.
        MSLDSDK.action(activity,"policy/showPrivacySpecificationCollection", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void msld_ShowPrivacySpectficationThirdPartyShare(final IMsCallBack callback)
    {
        // Same as the permission variant, on the third-party-share route.
        MSLDSDK.action(activity,"policy/showPrivacySpecificationThirdPartyShare", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void msld_ShowPrivacySpectficationPersonalAccess(final IMsCallBack callback)
    {
        // Same as the permission variant, on the personal-access route.
        MSLDSDK.action(activity,"policy/showPrivacySpecificationPersonalAccess", null,new MSLDCallback<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                CallBackUtil.onCallBack(0, msg, url, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    /**
     * Phone plus verification-code login, called directly without UI-thread posting; success goes
     * through loginSuccess like the other logins.
     */
    public void msld_LoginWithPhone(String phoneNum,String verficationCode,final IMsCallBack callback)
    {
        // The map keys are sent exactly as written. The "verficationCode" spelling is the one
        // every method here uses for a code, so changing it in one place would make it differ from
        // the rest.
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneNumber",phoneNum);
        pm.put("verficationCode",verficationCode);
        MSLDSDK.action(activity, "directAccount/phoneLogin", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                loginSuccess(o,callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // Failure is logged, then forwarded only when a callback is given.
                MSLog.d(TAG, "msld_LoginWithPhone onFail" + code+"/msg:"+msg);
                if (callback != null)
                    CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    /**
     * Username and password login; success goes through loginSuccess and so also shows the float
     * view.
     */
    public void msld_LoginWithUserName(String userName,String password,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("userName",userName);
        // The password goes under "passWord" with a capital W, the same key msld_SetPassword uses.
        pm.put("passWord",password);
        MSLDSDK.action(activity, "directAccount/userNameLogin", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                loginSuccess(o,callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // The log text is the same as in msld_LoginWithPhone, so these failures look like
                // phone-login failures in the logs.
                MSLog.d(TAG, "msld_LoginWithPhone onFail" + code+"/msg:"+msg);
                if (callback != null)
                    CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    /**
     * Requests a verification code for phoneNum. sceneTag is passed through unchanged under
     * "sceneTag".
     */
    public void msld_GetVerifyCode(final String phoneNum,String sceneTag,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneNumber",phoneNum);
        pm.put("sceneTag",sceneTag);
        MSLDSDK.action(activity, "directAccount/getVerificationCode", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                // The success object is replaced with "", so Unity gets only code 0 and the SDK
                // message.
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    /**
     * Takes the same phone and code parameters as phone login but sends them to a policy route.
     * Its success drops the result object, as msld_GetVerifyCode does.
     */
    public void msld_RealPersonPhoneDirect(String phoneNum,String verficationCode,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneNumber",phoneNum);
        pm.put("verficationCode",verficationCode);
        MSLDSDK.action(activity, "policy/getThreeFactorsResult", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void msld_ShowRealPersonPhonePannel(final IMsCallBack callback)
    {
        // Shows the SDK's own panel for this flow; no parameters are sent and the success data is
        // replaced with "".
        MSLDSDK.action(activity, "policy/startThreeFactors", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    /**
     * Four values are sent as a map. Keys reuse the names used elsewhere ("phoneNumber",
     * "verficationCode"), plus "realName" and "identificationNumber", which
     * msld_AuthenticationDirect also uses.
     */
    public void msld_MinorsParentalAuthorizationDirect(String realName,String identificationNumber,String phoneNum,String verficationCode,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("realName",realName);
        pm.put("identificationNumber",identificationNumber);
        pm.put("phoneNumber",phoneNum);
        pm.put("verficationCode",verficationCode);
        MSLDSDK.action(activity, "policy/guardianAuthorizationWithoutUI", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void msld_ShowMinorsParentalAuthorizationPannel(final IMsCallBack callback)
    {
        // Panel version of the call above: no parameters, and the success data is replaced with
        // "".
        MSLDSDK.action(activity, "policy/guardianAuthorization", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void msld_BindPhoneDirect(String phoneNum,String verficationCode,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneNumber",phoneNum);
        pm.put("verficationCode",verficationCode);
        // Sends the phone number and code to the bindPhone route; only code 0 and the message come
        // back on success.
        MSLDSDK.action(activity, "directAccount/bindPhone", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    /**
     * Old and new phone numbers and codes go under separate "Old"/"New" keys, not the plain
     * "phoneNumber"/"verficationCode" keys the other methods use.
     */
    public void msld_ChangeBindPhone(String phoneNum,String verficationCode,String newPhone,String newVerfyCode,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneOld",phoneNum);
        pm.put("verficationCodeOld",verficationCode);
        pm.put("phoneNew",newPhone);
        pm.put("verficationCodeNew",newVerfyCode);
        MSLDSDK.action(activity, "directAccount/changeBindPhone", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void msld_SetPassword(String password,final IMsCallBack callback)
    {
        // Only the new password is sent, under the shared "passWord" key.
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("passWord",password);
        MSLDSDK.action(activity, "directAccount/setPassWord", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    /**
     * WeChat login takes no parameters. Success goes through loginSuccess, while a failure is
     * forwarded without logging and without the null check the phone login does.
     */
    public void msld_LoginWithWeixin(final IMsCallBack callback)
    {
        MSLDSDK.action(activity, "directAccount/wechatLogin", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                loginSuccess(o,callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    /**
     * Same handling as msld_LoginWithWeixin on the QQ route.
     */
    public void msld_LoginWithQQ(final IMsCallBack callback)
    {
        MSLDSDK.action(activity, "directAccount/qqLogin", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                loginSuccess(o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void msld_ChangePassword(String oldPsw,String newPsw,final IMsCallBack callback)
    {
        // New and old passwords go under "newPassWord" and "oldPassWord"; map insertion order has
        // no effect on a HashMap.
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("newPassWord",newPsw);
        pm.put("oldPassWord",oldPsw);
        MSLDSDK.action(activity, "directAccount/changePassWord", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
    public void msld_ResetPassword(String phoneNum,String verficationCode,String newPsw,final IMsCallBack callback)
    {
        // Reset by phone code: "newPassWord" matches the key msld_ChangePassword uses, and the
        // phone keys match phone login.
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneNumber",phoneNum);
        pm.put("verficationCode",verficationCode);
        pm.put("newPassWord",newPsw);
        MSLDSDK.action(activity, "directAccount/resetPassWord", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void msld_AutoLoginDirect(final IMsCallBack callback) {
        // Delegates to autoLogin, so this call is posted to the UI thread even though the other
        // "Direct" methods are not.
        autoLogin(callback);
    }

    public void msld_LogoutClearToken(final IMsCallBack callback) {
        // Delegates to logoutDirect, including its fixed "logout success" message.
        logoutDirect(callback);
    }


    public void msld_AuthenticationDirect(String realName,String identificationNumber, final IMsCallBack callback) {
        HashMap<String, Object> pm = new HashMap<String, Object>();
        pm.put("realName", realName);
        pm.put("identificationNumber", identificationNumber);
        // Unlike the panel-style authenticationPanel, this sends name and ID number directly, and
        // on success it passes the SDK result o through instead of "".
        MSLDSDK.action(activity, "policy/authentication", pm, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public String msld_GetUserTokenKey()
    {
        // Synchronous getter: null becomes "", otherwise the result is cast to String with no
        // conversion.
        Object ret = MSLDSDK.syncAction(activity, "login/getAccessToken", null);
        if (ret == null)
            return "";
        return (String) ret;
    }

    public String msld_GetUserTokenType()
    {
        // Same null-to-empty and cast handling as msld_GetUserTokenKey, on the token-type route.
        Object ret = MSLDSDK.syncAction(activity, "login/getTokenType", null);
        if (ret == null)
            return "";
        return (String) ret;
    }
    public String msld_GetUserPlayerId()
    {
        // Same pattern on the player-id route.
        Object ret = MSLDSDK.syncAction(activity, "login/getPlayerId", null);
        if (ret == null)
            return "";
        return (String) ret;
    }
    public void msld_QueryPhoneBindAccount(String phoneNum,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneNumber",phoneNum);
        // Success passes the SDK's result object o through unchanged, so Unity receives the
        // looked-up account data.
        MSLDSDK.action(activity, "directAccount/queryPhoneBindAccount", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void msld_CheckVerifyCode(String phoneNum,String verCode,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("phoneNumber",phoneNum);
        pm.put("verficationCode",verCode);
        // Checks a code without logging in; success forwards the SDK result o.
        MSLDSDK.action(activity, "directAccount/checkVerifyCode", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    public void msld_SyncWechatInfo(final IMsCallBack callback)
    {
        // No parameters; success and failure are both forwarded as the SDK gives them.
        MSLDSDK.action(activity, "directAccount/syncWechatInfo", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    //检查剩余时间
    public void msld_GetPolicyRemainderTime(final IMsCallBack callback)
    {
        // Success forwards the SDK's result object as data; its content is whatever the policy
        // route returns.
        MSLDSDK.action(activity, "policy/checkTime", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    //获取实名认证信息
    public void msld_GetCertificationInfo(final IMsCallBack callBack)
    {
        // Both paths check for a null callback. Failure replaces the SDK's data with "", so Unity
        // sees only the code and message.
        MSLDSDK.action(activity, "policy/realNameInfo", null, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                if (callBack != null)
                    CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (callBack != null)
                    CallBackUtil.onCallBack(code, msg, "", callBack);
            }
        });
    }

    //获取弹窗标记
    public void msld_GetPolicyCheckPopFlag(final IMsCallBack callBack)
    {
        // Same handling as msld_GetCertificationInfo: result passed through on success, and "" as
        // data on failure.
        MSLDSDK.action(activity, "policy/getPopFlag", null, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {

                if (callBack != null)
                    CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (callBack != null)
                    CallBackUtil.onCallBack(code, msg, "", callBack);
            }
        });
    }

    //获取三方账号信息
    public void msld_GetThirdPartyUserInfo(String type, final IMsCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Typed callback, so success receives an MSLDThirdUserInfo, which is passed to
        // CallBackUtil as an object rather than turned into JSON here. The "type" value is passed
        // through as given.
        MSLDSDK.action(activity, "directAccount/getThirdPartyUserInfo", params,new MSLDCallback<MSLDThirdUserInfo>() {

            @Override
            public void onSuccess(String s, MSLDThirdUserInfo o) {

                if (callBack != null)
                    CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (callBack != null)
                    CallBackUtil.onCallBack(code, msg, "", callBack);
            }
        });
    }
    //获取当前区域信息
    public void msld_GetRegionLocation(String type, final IMsCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("type", type);
        // Same structure as msld_GetThirdPartyUserInfo, but with an untyped callback, so the
        // result arrives as a plain Object.
        MSLDSDK.action(activity, "directAccount/getRegionLocation", params, new MSLDCallback() {

            @Override
            public void onSuccess(String s, Object o) {

                if (callBack != null)
                    CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                if (callBack != null)
                    CallBackUtil.onCallBack(code, msg, "", callBack);
            }
        });
    }

    //显示协议弹窗
    public void msld_ShowProtocolConfirmView(final IMsCallBack callback)
    {
        // Success forwards the SDK's result object; failure forwards the SDK's data unchanged.
        MSLDSDK.action(activity, "protocol/confirmProtocol", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    //显示删除账号页面
    public void msld_DeleteAccount(final IMsCallBack callback)
    {
        // Opens the SDK's delete-account page; the outcome comes back through the callback with
        // the SDK's values.
        MSLDSDK.action(activity, "deleteAccount/show", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    //显示绑定手机页面
    public void msld_BindPhone(final IMsCallBack callback)
    {
        // Panel counterpart of msld_BindPhoneDirect: no parameters, and success data replaced with
        // "".
        MSLDSDK.action(activity, "account/bindPhone", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }

    //显示年龄提示
    public void msld_ShowAgeTips()
    {
        // A null callback is passed, so no result or failure from this action reaches Unity.
        MSLDSDK.action(activity, "initGreenChannel/protocol/showAgeTips", null,null);
    }

    //显示协议弹窗
    public void msld_ShowProtocolDialog(String tabIndex,final IMsCallBack callback)
    {
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        // tabIndex is sent as a String under "index", not parsed into a number here.
        pm.put("index",tabIndex);
        // Success drops the result object and reports code 0 with the SDK message.
        MSLDSDK.action(activity, "initGreenChannel/protocol/showProtocols", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, "", callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }


    public void msld_QueryAccountByDevice(String pageNo,String pageSize,String channelFlag,final IMsCallBack callback)
    {
        // Paging values are sent as the Strings Unity passes, with no parsing or range check here.
        HashMap<String ,Object>pm=new HashMap<String ,Object>();
        pm.put("pageNo",pageNo);
        pm.put("pageSize",pageSize);
        pm.put("channelFlag",channelFlag);
        MSLDSDK.action(activity, "directAccount/queryLastLoginAccountsByDevice", pm,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0, s, o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                // Failure data is replaced with "", the same as in the other query methods that
                // check a null callback.
                CallBackUtil.onCallBack(code, msg, "", callback);
            }
        });
    }

    public void msld_WeiboAuthToken(final IMsCallBack callback)
    {
        // Both paths check for a null callback; success forwards the SDK result and failure
        // forwards the SDK's data.
        MSLDSDK.action(activity, "directAccount/weiboAuthToken", null,new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                if (callback != null)
                    CallBackUtil.onCallBack(0, s,o, callback);
            }
            @Override
            public void onFail(int code, String msg, Object data) {
                if (callback != null)
                    CallBackUtil.onCallBack(code, msg, data, callback);
            }
        });
    }
}
