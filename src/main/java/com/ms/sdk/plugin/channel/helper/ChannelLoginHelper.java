/*
 * Performs a channel login in two network steps: a POST of the caller's JSON parameters exchanges
 * them for tokens, then a GET with the access token fetches the session's account data. The token
 * result and the account bean are kept in static fields, so refreshAccountInfo and
 * sendDeleteAccountNotify only work after a successful login in this process. Flags set by the
 * entry point decide how success is reported: a plain login returns the generated login string, a
 * switch also posts a switch-account notify, and a refresh posts an account-updated notify and
 * returns the bean. Each successful account fetch is also written to the channel database.
 */
package com.ms.sdk.plugin.channel.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.plugin.channel.MsChannelProvider;
import com.ms.sdk.plugin.channel.bean.ChanneloginResult;
import com.ms.sdk.plugin.channel.data.UrlConsts;
import com.ms.sdk.plugin.channel.data.db.ChannelSQLiteData;
import com.ms.sdk.plugin.login.bean.MsLoginResultBean;
import com.ms.sdk.plugin.login.utils.LoginDataUtil;
import com.ms.sdk.utils.TimeUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLoginHelper {
    private static final String TAG = "MS-SDK:CHANNEL-LOGIN";
    /**
     * Token result of the latest successful first step, null until then; refreshAccountInfo and
     * sendDeleteAccountNotify read it.
     */
    private static ChanneloginResult channeloginResult;
    /**
     * Account bean from the latest successful account fetch, replaced on each one.
     */
    public static MsLoginResultBean msLoginResultBean;

    /**
     * Sends the same request as a normal login; only the switch flag differs, which adds the
     * switch-account notify on success.
     */
    public static void switchAccount(JSONObject params, final SDKRouterCallBack sdkRouterCallBack) {
        ledouLogin(true, params, sdkRouterCallBack);
    }

    public static void ledouLogin(JSONObject params, final SDKRouterCallBack callBack) {
        ledouLogin(false, params, callBack);
    }

    public static void ledouLogin(boolean isSwitchAccount, JSONObject params, final SDKRouterCallBack callBack) {
        getMSLDAccount(false, isSwitchAccount, params, callBack);
    }

    /**
     * token refresh login
     * @param params
     * @param refreshLoginCallBack
     */
    public static void refreshLogin(JSONObject params, final SDKRouterCallBack<MsLoginResultBean> refreshLoginCallBack) {
        // When present, the channel identifier is sent as loginType, the same key checkIsGameSales
        // reads to choose the login URL.
        String loginType = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getChannelIdentifier", null);
        if (!TextUtils.isEmpty(loginType)) {
            try {
                params.put("loginType", loginType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With the refresh flag set, success posts INNER_CODE_ACCOUNTINFO_UPDATED instead of returning the login data
        // string.
        getMSLDAccount(true, false, params, refreshLoginCallBack);
    }

    /**
     * @param isRefreshLogin        sign the token refresh
     * @param isSwitchAccount       sign the switch account
     * @param params                params
     * @param channelLoginCallback  channelLoginCallback
     */
    public static void getMSLDAccount(final boolean isRefreshLogin, final boolean isSwitchAccount, final JSONObject params, final SDKRouterCallBack channelLoginCallback) {
        // A loginType of exactly "GS" picks the GS login URL; any other value, or a missing key,
        // uses the default one.
        String url = checkIsGameSales(params) ? UrlConsts.URL_THIRD_CHANNEL_LOGIN_GS : UrlConsts.URL_THIRD_CHANNEL_LOGIN;
        //Set signature required for requests
        HashMap<String, Object> signParams = new HashMap<>();
        signParams.put("key", "ms_sign");
        // ms_sign from core data is written into the caller's JSONObject as packageNameSign; if
        // the router returns null the request goes without it.
        Object msSign = SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/get", signParams);
        if(msSign != null){
            try{
                params.put("packageNameSign", msSign);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        // Serialised only after the signature is added, so the posted body includes it.
        final String info = params.toString();
        MSLog.d(TAG, "channel login request: " + info);
        MsRequest.post(ApplicationCache.get(), url, info, new MsRequestCallback<ChanneloginResult>() {
            @Override
            public void onSuccess(int code, String msg, final ChanneloginResult result) {
                try {
                    // Stored before the second request, so a later refreshAccountInfo can reuse
                    // these tokens even if the account fetch fails.
                    channeloginResult = result;
                    String accessToken = result.accessToken;
                    String refreshToken = result.refreshToken;
                    String tokenType = result.tokenType;
                    getAccountInfo(isRefreshLogin, isSwitchAccount, tokenType, accessToken, refreshToken, channelLoginCallback);
                } catch (Exception e) {
                    e.printStackTrace();
                    MSLog.e(TAG, "请求出错：" + e.getMessage());
                    if (channelLoginCallback != null) {
                        // Any exception here, for example from a null result, is reported as
                        // -11001 with the exception message.
                        channelLoginCallback.onFail(-11001, e.getMessage(), null);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Object result) {
                MSLog.e(TAG, "请求出错：" + msg + "code=" + code);
                if (channelLoginCallback != null) {
                    channelLoginCallback.onFail(code, msg, result);
                }
            }
        });
    }

    /**
     * refresh account info
     */
    public static void refreshAccountInfo(final SDKRouterCallBack accountCallback) {
        refreshAccountInfo(0, 0, accountCallback);
    }

    /**
     * field and isNew are passed through only into the INNER_CODE_ACCOUNTINFO_UPDATED payload. The single-argument
     * overload sends 0 for both.
     */
    public static void refreshAccountInfo(int field, int isNew, final SDKRouterCallBack accountCallback) {
        // Requires a prior successful token step; otherwise it fails with -11001 at once, and
        // accountCallback must be non-null because that path calls it without a check.
        if (channeloginResult != null) {
            // Always runs as a refresh, so success posts the account-updated notify carrying field
            // and isNew.
            getAccountInfo(field, isNew, true, false, channeloginResult.tokenType, channeloginResult.accessToken, channeloginResult.refreshToken, accountCallback);
        } else {
            accountCallback.onFail(-11001, "未登陆", "");
        }
    }

    public static void getAccountInfo(final boolean isRefreshLogin, final boolean isSwitchAccount, String tokenType, final String accessToken, final String refreshToken, final SDKRouterCallBack callBack) {
        // Defaults field and isNew to 0.
        getAccountInfo(0, 0, isRefreshLogin, isSwitchAccount, tokenType, accessToken, refreshToken, callBack);
    }

    public static void getAccountInfo(final int field, final int isNew, final boolean isRefreshLogin, final boolean isSwitchAccount, final String tokenType, final String accessToken, final String refreshToken, final SDKRouterCallBack callBack) {
        String url = UrlConsts.URL_GET_USER_SESSION_INFO;
        HashMap<String, String> params = new HashMap<>(1);
        // The access token is sent both as the token query parameter and, together with tokenType,
        // as separate arguments to MsRequest.get.
        params.put("token", accessToken);
        MsRequest.get(ApplicationCache.get(), url, accessToken, tokenType, params, new MsRequestCallback<MsLoginResultBean>() {
            @Override
            public void onSuccess(int code, String msg, final MsLoginResultBean result) {
                msLoginResultBean = result;
                // The bean is stored and its delete flag checked before any callback, so a flag of
                // 2 is already reset to 0 when the login string is generated.
                showDeleteAccountTip(msLoginResultBean);
                if (isRefreshLogin) {
                    try {
                        String data = LoginDataUtil.generate(accessToken, tokenType, result);
                        // The payload is a JSON object holding field, isNew and the generated
                        // login string under account; the single-argument refresh gives field 0
                        // and isNew 0.
                        JSONObject payload = new JSONObject();
                        payload.put("field", field);
                        payload.put("isNew", isNew);
                        payload.put("account", data);
                        MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.INNER_CODE_ACCOUNTINFO_UPDATED, "", payload.toString()));
                    } catch (Exception e) {
                        MSLog.d(TAG, e.getMessage());
                    }
                    // A refresh returns the bean itself rather than the login string, and callBack
                    // is called here without a null check.
                    callBack.onSuccess("登录信息刷新成功", result);
                } else {
                    // On a switch the notify carries the same login string the callback receives.
                    if(isSwitchAccount){
                        MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.INNER_CODE_CHANNEL_SWITCH_ACCOUNT,
                                "switch account", LoginDataUtil.generate(accessToken, tokenType, result)));
                    }
                    if(callBack != null){
                        callBack.onSuccess("渠道登录成功", LoginDataUtil.generate(accessToken, tokenType, result));
                    }
                }

                // insert into channel DB
                ChannelSQLiteData.getInstance().insertUser(result.getPlayer().getPlayerId(), accessToken, tokenType, refreshToken, String.valueOf(TimeUtils.getNowMills()), result);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                if(callBack != null){
                    callBack.onFail(code, msg, data);
                }
                MSLog.d(TAG, "query order onFailure result:" + msg);
            }
        });
    }

    /**
     * check user flag when user login
     */
    public static void showDeleteAccountTip(MsLoginResultBean msLoginResultBean) {

        // Flag value 2 gives a one-time toast: the flag is reset to 0 first, so later calls with
        // the same bean show nothing.
        if (msLoginResultBean != null && 2 == msLoginResultBean.getPlayer().getPlayerFlag()) {
            msLoginResultBean.getPlayer().setPlayerFlag(0);
            // The toast is posted to the main looper so it is shown on a thread with a looper; it
            // is skipped when no activity is available, and any error is swallowed.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity mainActivity = MsChannelProvider.getActivity();
                        MSLog.d(TAG, " channel -> playerFlag: 2");
                        if (mainActivity != null) {
                            Toast.makeText(mainActivity, ResourceToolsUtils.getString(ResourceToolsUtils.getStringId("ms_sdk_channel_text_delete_account_tip")), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                }
            });
        }
    }

    /**
     * send the account-deleted notify for the current account
     */
    public static void sendDeleteAccountNotify() {
        try {
            // Without a stored token result both tokens stay null, and the notify is still built
            // from them and the current bean.
            String accessToken = null;
            String tokenType = null;
            if (channeloginResult != null) {
                accessToken = channeloginResult.accessToken;
                tokenType = channeloginResult.tokenType;
            }
            MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.INNER_CODE_DELETE_ACCOUNT, "", LoginDataUtil.generate(accessToken, tokenType, msLoginResultBean)));
        } catch (Exception e) {
        }
    }

    private static boolean checkIsGameSales(JSONObject paramsJson){
        try{
            // getString throws when the key is missing; the catch treats that as not GS.
            String loginType = paramsJson.getString("loginType");
            if(!com.ms.sdk.base.router.compiler.utils.TextUtils.isEmpty(loginType) && loginType.equals("GS")){
                return true;
            }
            return false;
        }catch (Exception e){
            return false;
        }
    }
}
