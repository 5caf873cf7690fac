package com.ms.sdk.plugin.channel;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ms.sdk.base.event.lifecycles.MsldLifecycleListener;
import com.ms.sdk.base.event.lifecycles.MsldLifecycles;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.plugin.channel.base.IChannel;
import com.ms.sdk.plugin.channel.bean.UserEventData;
import com.ms.sdk.plugin.channel.manager.MsChannelManager;
import com.ms.sdk.plugin.login.logic.LoginHelper;

import java.util.HashMap;

/**
 * Base of a channel's provider: on load it becomes the channel of MsChannelManager and hears the
 * app's lifecycle. A channel implements the IChannel methods it offers; of the others, logout and
 * switchAccount end the SDK's own login and the rest answer "no route matched".
 */
public abstract class MsChannelProvider extends MsldLifecycles implements IProvider, IChannel {
    private static final int NO_ROUTE = -14006;
    private static final String NO_ROUTE_MSG = "no route matched";

    /**
     * Static: shared by every provider and read through getActivity.
     */
    private static Activity activity;
    private static UserEventData userEventData;

    /**
     * Each application starts with no channel data of its own.
     */
    @Override
    public void load(Context context) {
        // The field is static and would otherwise outlive a previous load.
        userEventData = null;
        // The last provider to load becomes the channel; any earlier one is replaced.
        MsChannelManager.get().setIChannel(this);
        // Registered so onCreate and onDestroy below track the game's activity.
        MsldLifecycleListener.get().register(this);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Each newly created activity replaces the last and is held statically until its own
        // onDestroy.
        MsChannelProvider.activity = activity;
    }

    @Override
    public void onDestroy(Activity activity) {
        // Clears only when the tracked activity itself is destroyed, so destroying an older one
        // keeps the newer.
        if (MsChannelProvider.activity == activity) {
            MsChannelProvider.activity = null;
        }
    }

    /**
     * The game's activity, null while there is none.
     */
    public static Activity getActivity() {
        return activity;
    }

    /**
     * Ends the login after a failed platform login; the game is not told.
     */
    public static void logoutFunction() {
        LoginHelper.logout(NotifyCode.INNER_CODE_LOGOUT, null);
    }

    /**
     * Platform logout (e.g. {"logoutReason":"2"} after the account was deleted): the game gets LOGOUT.
     */
    public static void logout(HashMap<String, Object> param) {
        LoginHelper.logout(NotifyCode.LOGOUT, param);
    }

    /**
     * The channel account changed: the login ends. When the game asked for it, it hears through its
     * callback; otherwise (the channel signed out by itself) it gets SWITCH_ACCOUNT.
     */
    public static void switchAccount(boolean fromGame) {
        LoginHelper.logout(fromGame ? NotifyCode.INNER_CODE_SWITCH_ACCOUNT : NotifyCode.SWITCH_ACCOUNT, null);
    }

    /**
     * Keeps the channel's real-name data and tells the plugins it changed.
     */
    public static void userEventDataUpload(UserEventData data) {
        userEventData = data;
        // Posted after the field is set, so listeners calling getUserEventData see the new data.
        MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.INNER_CODE_CHANNEL_CERTIFICATION_UPDATA, "channel certification", data));
    }

    public UserEventData getUserEventData() {
        return userEventData;
    }

    /**
     * The channel's policy bits (ChannelParam.KEY_CHANNEL_POLICY_*); none by default.
     */
    public int relyingOnLedouPolicy() {
        return 0;
    }

    /**
     * True when the game shows its own exit dialog, so the channel's exit is skipped.
     */
    public boolean isUseCustomExitDialog() {
        return false;
    }

    /**
     * Default exit: succeeds at once, without a channel dialog.
     */
    public void realExit(Context context, SDKRouterCallBack callBack) {
        callBack.onSuccess("exit success", null);
    }

    @Override
    public void logout(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onSuccess("logout success", null);
    }

    @Override
    public void switchAccount(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        // Ends the SDK login as asked by the game, so no SWITCH_ACCOUNT notification; the callback
        // then reports success.
        switchAccount(true);
        callBack.onSuccess("switch account success", null);
    }

    @Override
    public Object setThirdLoginInfo(Context context, Uri callBack) {
        return null;
    }

    @Override
    public void querySubscription(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        // The same code and message for every unsupported route below; callBack must not be null
        // and is answered before returning.
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void queryVersionDetail(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void manageSubscription(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public String getPayMethodId(Context activity, Uri callBack) {
        return null;
    }

    @Override
    public void gotoPrivilege(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void showFloatView(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void dismissFloatView(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void startUpgrade(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void onBackPressed(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void showDashBoard(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }

    @Override
    public void deleteAccount(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        callBack.onFail(NO_ROUTE, NO_ROUTE_MSG, null);
    }
}
