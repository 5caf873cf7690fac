/*
 * Singleton that implements the lifecycle interface by looping over its listeners. MSLDSDK.App and
 * MSLDSDK.Act call it, and plugins join through MsldLifecycleListener. Each dispatch iterates a
 * snapshot of the copy-on-write list, so a listener added during a callback first hears the next
 * call. An exception thrown by one listener propagates out of the loop, and the listeners after it
 * miss that call.
 */
package com.ms.sdk.base.event.lifecycles;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The lifecycle bus: hands each lifecycle call to every registered listener, in registration order.
 */
public class MsldLifecycleUpdata implements IMsldLifecycles {
    private static final MsldLifecycleUpdata INSTANCE = new MsldLifecycleUpdata();
    /**
     * Iteration needs no lock and sees a snapshot; each add or clear copies or replaces the
     * backing array.
     */
    private final List<IMsldLifecycles> listeners = new CopyOnWriteArrayList<>();

    public static MsldLifecycleUpdata get() {
        return INSTANCE;
    }

    /**
     * Package-private. Duplicates are kept, so registering the same listener twice delivers every
     * call to it twice.
     */
    void register(IMsldLifecycles listener) {
        listeners.add(listener);
    }

    /**
     * Drops every listener: the SDK starts afresh with each application.
     */
    public void clear() {
        // App.attachBaseContext calls this before the plugins load, so listeners from an earlier
        // attach in the same process do not survive.
        listeners.clear();
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // Listeners run in registration order, which follows the order in which SDKRouter.load
        // loads providers and then interceptors.
        for (IMsldLifecycles listener : listeners) {
            listener.onCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onStart(Activity activity) {
        for (IMsldLifecycles listener : listeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onResume(Activity activity) {
        for (IMsldLifecycles listener : listeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onPause(Activity activity) {
        for (IMsldLifecycles listener : listeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onStop(Activity activity) {
        for (IMsldLifecycles listener : listeners) {
            listener.onStop(activity);
        }
    }

    @Override
    public void onDestroy(Activity activity) {
        for (IMsldLifecycles listener : listeners) {
            listener.onDestroy(activity);
        }
    }

    @Override
    public void onRestart(Activity activity) {
        for (IMsldLifecycles listener : listeners) {
            listener.onRestart(activity);
        }
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        for (IMsldLifecycles listener : listeners) {
            listener.onSaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        for (IMsldLifecycles listener : listeners) {
            listener.onNewIntent(activity, intent);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (IMsldLifecycles listener : listeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        for (IMsldLifecycles listener : listeners) {
            listener.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    @Override
    public void appOnCreate(Application application) {
        for (IMsldLifecycles listener : listeners) {
            // Reached from MSLDSDK.App.onCreate, which Android calls after attachBaseContext, so
            // listeners get appAttachBaseContext first.
            listener.appOnCreate(application);
        }
    }

    @Override
    public void appOnConfigurationChanged(Application application, Configuration newConfig) {
        for (IMsldLifecycles listener : listeners) {
            listener.appOnConfigurationChanged(application, newConfig);
        }
    }

    @Override
    public void appAttachBaseContext(Application application, Context base) {
        // Reaches only listeners registered before this call; App.attachBaseContext calls it right
        // after SDKRouter.load, when plugins have registered.
        for (IMsldLifecycles listener : listeners) {
            listener.appAttachBaseContext(application, base);
        }
    }

    @Override
    public void appOnLowMemory(Application application) {
        for (IMsldLifecycles listener : listeners) {
            listener.appOnLowMemory(application);
        }
    }

    @Override
    public void appOnTrimMemory(Application application, int level) {
        for (IMsldLifecycles listener : listeners) {
            listener.appOnTrimMemory(application, level);
        }
    }
}
