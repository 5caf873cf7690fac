package com.ms.sdk.plugin.login.logic;

import com.google.gson.Gson;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.plugin.login.bean.MsLoginResultBean;

/**
 * The login routes LoginInterceptor takes, and the login state they keep.
 */
public class LoginHelper {
    private static final String TAG = "MS-SDK:LOGIN";

    /**
     * The login state: the logged-in account with its tokens, null while logged out.
     */
    private static MsLoginResultBean loginResult;

    public static MsLoginResultBean getLoginResult() {
        return loginResult;
    }

    /**
     * An account login route: with a channel it is served by the channel login, which answers the
     * caller; without one it goes on to its module.
     */
    public static void login(Postcard postcard, InterceptorCallback callback) {
        Object isChannel = SDKRouter.getInstance().syncAction(postcard.getmActivityContext(), "channelProxy/isChannel", null);
        // Only a Boolean TRUE means a channel. A null or other answer sends the route on to its
        // module.
        if (Boolean.TRUE.equals(isChannel)) {
            MSLog.d(TAG, postcard.getModulePath() + " -> channelProxy/login");
            // The channel login answers the caller's callback. The action starts before
            // onContinue(null) ends the original route.
            SDKRouter.getInstance().action(postcard.getmActivityContext(), "channelProxy/login", postcard.getParameter(), postcard.getSdkRouterCallBack());
            callback.onContinue(null);
        } else {
            callback.onContinue(postcard);
        }
    }

    /**
     * A successful channel login (its login data, LoginDataUtil's JSON) becomes the login state, is
     * posted as INNER_CODE_LOGIN_SUCCESS and reaches the caller as the account.
     */
    public static void channelLogin(Postcard postcard, InterceptorCallback callback) {
        final SDKRouterCallBack callBack = postcard.getSdkRouterCallBack();
        // Wrapping the caller's callback lets the state change before the caller hears.
        postcard.setSdkRouterCallBack(new SDKRouterCallBack() {
            @Override
            public void onSuccess(String message, Object data) {
                // data must be the login JSON string; a non-string fails the cast.
                loginResult = new Gson().fromJson((String) data, MsLoginResultBean.class);
                // Posted after the state is set, so listeners see the new account; they get the
                // raw JSON.
                MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.INNER_CODE_LOGIN_SUCCESS, message, data));
                // The caller gets the parsed account, not the JSON.
                callBack.onSuccess(message, loginResult);
            }

            @Override
            public void onFail(int code, String message, Object data) {
                // A failed login leaves the state as it was.
                callBack.onFail(code, message, data);
            }
        });
        callback.onContinue(postcard);
    }

    /**
     * A successful channel logout ends the login state (LOGOUT is posted).
     */
    public static void channelLogout(Postcard postcard, InterceptorCallback callback) {
        final SDKRouterCallBack callBack = postcard.getSdkRouterCallBack();
        postcard.setSdkRouterCallBack(new SDKRouterCallBack() {
            @Override
            public void onSuccess(String message, Object data) {
                // The state is cleared and LOGOUT posted before the caller hears.
                logout(NotifyCode.LOGOUT, null);
                callBack.onSuccess(message, data);
            }

            @Override
            public void onFail(int code, String message, Object data) {
                callBack.onFail(code, message, data);
            }
        });
        callback.onContinue(postcard);
    }

    /**
     * Ends the login state and posts code (NotifyCode) with data.
     */
    public static void logout(int code, Object data) {
        // Cleared before posting, so listeners already see the logged-out state.
        loginResult = null;
        MsldNotifyUpdata.get().post(new MsldMessage(code, "logout", data));
    }
}
