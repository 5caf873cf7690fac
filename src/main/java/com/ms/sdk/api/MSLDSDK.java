/*
 * Static facade the game calls into. App.attachBaseContext must run first: it caches the
 * application, clears both event buses, builds the route table, reads configs and loads the
 * plugins, which register their listeners there, then forwards the attach call. Act and the other
 * App methods only forward their lifecycle call to the lifecycle bus. initSDK routes channel
 * initialisation and, on success, posts an internal init message on the notify bus before
 * answering the game. action and syncAction pass other paths to SDKRouter, and
 * registerNotifyListener hooks the game onto the notify bus behind a code filter.
 */
package com.ms.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ms.sdk.base.event.lifecycles.MsldLifecycleUpdata;
import com.ms.sdk.base.event.notify.IMsldNotify;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.core.callback.MSLDNotifyListener;
import com.ms.sdk.core.data.MsParams;

import java.util.Map;

/**
 * The SDK's entry points for the game: lifecycle, init, routes and notifications.
 */
public class MSLDSDK {
    private static final String TAG = "MSLDSDK";
    private static final String GREEN_CHANNEL = "initGreenChannel/";
    /**
     * The router's code for a path with no provider or no matching method; initSDK reads it as
     * success.
     */
    private static final int NO_ROUTE = -14006;
    /**
     * Sent to the callback when MsParams.init returns false; the router is not called in that
     * case.
     */
    private static final int INIT_FAIL = -11001;

    /**
     * Reads the configs, initialises the channel (no channel is no failure), then tells the
     * plugins and the caller.
     */
    public static void initSDK(Activity activity, final MSLDCallback callback) {
        // Configs are read again from the activity before anything is routed; on false the
        // callback fails and nothing else happens.
        if (!MsParams.init(activity)) {
            callback.onFail(INIT_FAIL, "config parse failed", null);
            return;
        }
        // Without a channel plugin in the route table this path has no provider and fails with
        // NO_ROUTE.
        SDKRouter.getInstance().action(activity, "channelProxy/init", null, new SDKRouterCallBack<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                initSuccess(msg, data, callback);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // Only NO_ROUTE becomes success, with the message "init success" and null data;
                // any other failure, such as a channel's own error code, reaches the game
                // unchanged.
                if (code == NO_ROUTE) {
                    initSuccess("init success", null, callback);
                } else {
                    callback.onFail(code, msg, data);
                }
            }
        });
    }

    private static void initSuccess(String msg, Object data, MSLDCallback callback) {
        MSLog.d(TAG, "init success");
        // Posting runs every notify listener synchronously, so plugins see init success before the
        // game's onSuccess below.
        MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.INNER_CODE_INIT_SUCCESS, msg, data));
        callback.onSuccess(msg, data);
    }

    /**
     * Runs a route; "initGreenChannel/" before the path is dropped. A null callback hears nothing.
     */
    public static void action(Activity activity, String path, Map<String, Object> params, final MSLDCallback callback) {
        // Only one leading prefix is removed: initGreenChannel/user/login becomes user/login.
        if (path.startsWith(GREEN_CHANNEL)) {
            path = path.substring(GREEN_CHANNEL.length());
        }
        // A null callback is passed on as null; the router swaps in a no-op, so the result is
        // dropped.
        SDKRouter.getInstance().action(activity, path, params, callback == null ? null : new SDKRouterCallBack<Object>() {
            @Override
            public void onSuccess(String msg, Object data) {
                callback.onSuccess(msg, data);
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                callback.onFail(code, msg, data);
            }
        });
    }

    /**
     * Returns the provider's value, or null when the route is missing or the provider throws; no
     * interceptors run.
     */
    public static Object syncAction(Activity activity, String path, Map<String, Object> params) {
        return SDKRouter.getInstance().syncAction(activity, path, params);
    }

    /**
     * Hands the game every public notification (codes below 0x1000).
     */
    public static void registerNotifyListener(final MSLDNotifyListener listener) {
        // Each call adds another wrapper, so registering twice delivers every public message
        // twice. App.attachBaseContext clears the bus, so a listener must be registered after it.
        MsldNotifyListener.get().register(new IMsldNotify() {
            @Override
            public void notify(MsldMessage message) {
                // Negative codes and codes 0 to 0xFFF pass; 0x1000 and above stay inside the SDK.
                if (message.code < 0x1000) {
                    listener.notify(message.code, message.msg, message.data);
                }
            }
        });
    }

    public static void setDebugEnable(boolean enable) {
        // Switches logging on or off for the whole process.
        MSLog.setLogSwitchState(enable);
    }

    /**
     * The application's lifecycle.
     */
    public static class App {

        /**
         * Starts the SDK afresh: app context, route table, configs, then the plugins load.
         */
        public static void attachBaseContext(Application application, Context base) {
            ApplicationCache.set(application);
            // Both buses are cleared before SDKRouter.load because plugins register their
            // listeners during load; clearing after load would drop them.
            MsldLifecycleUpdata.get().clear();
            MsldNotifyUpdata.get().clear();
            // init creates the providers and interceptors that load iterates below, so init, then
            // configs, then load must stay in this order.
            SDKRouter.getInstance().init(application);
            MsParams.init(application);
            SDKRouter.getInstance().load(application);
            // Runs last so that listeners registered during load receive the attach call.
            MsldLifecycleUpdata.get().appAttachBaseContext(application, base);
        }

        public static void onCreate(Application application) {
            MsldLifecycleUpdata.get().appOnCreate(application);
        }

        public static void onLowMemory(Application application) {
            MsldLifecycleUpdata.get().appOnLowMemory(application);
        }

        public static void onTrimMemory(Application application, int level) {
            MsldLifecycleUpdata.get().appOnTrimMemory(application, level);
        }

        public static void onConfigurationChanged(Application application, Configuration newConfig) {
            MsldLifecycleUpdata.get().appOnConfigurationChanged(application, newConfig);
        }
    }

    /**
     * The game activity's lifecycle.
     */
    public static class Act {

        /**
         * Forwarded without filtering to every lifecycle listener, in registration order; each Act
         * method below does the same.
         */
        public static void onCreate(Activity activity, Bundle savedInstanceState) {
            MsldLifecycleUpdata.get().onCreate(activity, savedInstanceState);
        }

        public static void onStart(Activity activity) {
            MsldLifecycleUpdata.get().onStart(activity);
        }

        public static void onResume(Activity activity) {
            MsldLifecycleUpdata.get().onResume(activity);
        }

        public static void onRestart(Activity activity) {
            MsldLifecycleUpdata.get().onRestart(activity);
        }

        public static void onPause(Activity activity) {
            MsldLifecycleUpdata.get().onPause(activity);
        }

        public static void onStop(Activity activity) {
            MsldLifecycleUpdata.get().onStop(activity);
        }

        public static void onDestroy(Activity activity) {
            MsldLifecycleUpdata.get().onDestroy(activity);
        }

        public static void onSaveInstanceState(Activity activity, Bundle outState) {
            MsldLifecycleUpdata.get().onSaveInstanceState(activity, outState);
        }

        public static void onNewIntent(Activity activity, Intent intent) {
            MsldLifecycleUpdata.get().onNewIntent(activity, intent);
        }

        public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            MsldLifecycleUpdata.get().onActivityResult(activity, requestCode, resultCode, data);
        }

        public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            MsldLifecycleUpdata.get().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }
}
