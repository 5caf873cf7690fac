/*
 * Contract of the lifecycle bus. The activity methods mirror Activity callbacks, and the app* ones
 * mirror Application callbacks plus attachBaseContext. MsldLifecycleUpdata implements it to fan
 * calls out, and MsldLifecycles implements it with empty bodies for plugins to extend.
 */
package com.ms.sdk.base.event.lifecycles;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The application and activity lifecycle, as the SDK hands it to its plugins.
 */
public interface IMsldLifecycles {
    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRestart(Activity activity);

    void onSaveInstanceState(Activity activity, Bundle outState);

    void onNewIntent(Activity activity, Intent intent);

    /**
     * Delivered to every listener unfiltered, so each must check requestCode against its own
     * requests.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void appOnCreate(Application application);

    void appOnConfigurationChanged(Application application, Configuration newConfig);

    void appAttachBaseContext(Application application, Context base);

    void appOnLowMemory(Application application);

    void appOnTrimMemory(Application application, int level);
}
