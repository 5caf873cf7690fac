/*
 * Connects OAID retrieval to the SDK's router and event buses. load registers this object with
 * both the notify and the lifecycle listeners. The only real work is in onCreate of an activity,
 * which first initializes OaidManager with the application and then asks it to fetch the OAID.
 * getOaid ignores both of its arguments and returns whatever OaidManager.getOaid gives. notify and
 * every other lifecycle callback have empty bodies, so registering them has no further effect
 * here.
 */
package com.ms.sdk.plugin.oaid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.ms.sdk.base.event.lifecycles.IMsldLifecycles;
import com.ms.sdk.base.event.lifecycles.MsldLifecycleListener;
import com.ms.sdk.base.event.notify.IMsldNotify;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.router.facade.template.IProvider;

public class OaidProvider implements IMsldLifecycles, IMsldNotify,IProvider {


    private static final String TAG = OaidProvider.class.getSimpleName();

    @Override
    public void load(Context context) {
        // Registers with both buses so that notify and the lifecycle callbacks below can be
        // delivered to this object.
        MsldNotifyListener.get().register(this);
        MsldLifecycleListener.get().register(this);
    }

    @Override
    public void notify(MsldMessage msg) {
        // The switch has no cases, so every message is ignored.
        switch (msg.code) {
        }
    }

    /**
     * context and uri are unused; the value comes straight from OaidManager.
     */
    public String getOaid(Context context, Uri uri) {
        return OaidManager.getOaid();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Init comes before callOaid and uses the activity's Application rather than the activity
        // as context.
        OaidManager.onOaidInit(activity.getApplication());
        /*获取 OAID */
        OaidManager.callOaid(activity.getApplication());
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    /**
     * Empty, so OAID setup waits for an activity's onCreate instead of the application's.
     */
    @Override
    public void appOnCreate(Application application) {

    }

    @Override
    public void appOnConfigurationChanged(Application application, Configuration newConfig) {

    }

    @Override
    public void appAttachBaseContext(Application application, Context base) {

    }

    @Override
    public void appOnLowMemory(Application application) {

    }

    @Override
    public void appOnTrimMemory(Application application, int level) {

    }
}
