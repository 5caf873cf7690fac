/*
 * Reacts only to the Unity activity among the application's activity callbacks. On resume it
 * measures the window, the display and the cutout into static fields, sets isUnityActive, and then
 * calls CoreUtils.unityResumed. On pause it clears the flag, and the other callbacks do nothing.
 * The static getters return whatever the latest resume measured, so values read before the first
 * resume are zeros, including an empty safe inset.
 */
package com.zalvera.nativeservices.core;

import android.app.Activity;
import android.app.Application;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Marks Unity active while its activity is resumed, delivers what was queued meanwhile, and records
 * the window and display metrics of the session.
 */
public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so that a thread other than the one running the callbacks sees each change made on
     * resume and pause.
     */
    static volatile boolean isUnityActive;

    /**
     * Set once, when the class is loaded; getApplicationLifeTime measures from this moment.
     */
    private static final long applicationStartTime = System.currentTimeMillis();
    private static final RectF safeInset = new RectF();
    private static int windowWidth;
    private static int windowHeight;
    private static int displayWidth;
    private static int displayHeight;
    private static float displayDensity;
    private static float displayPhysicalDpi;

    /**
     * Returns the shared instance itself, which updateMetrics overwrites in place on each resume.
     */
    public static RectF getSafeInset() {
        return safeInset;
    }

    public static long getApplicationStartTime() {
        return applicationStartTime;
    }

    public static long getApplicationLifeTime() {
        return System.currentTimeMillis() - applicationStartTime;
    }

    public static int getWindowWidth() {
        return windowWidth;
    }

    public static int getWindowHeight() {
        return windowHeight;
    }

    public static int getDisplayWidth() {
        return displayWidth;
    }

    public static int getDisplayHeight() {
        return displayHeight;
    }

    public static float getDisplayDensity() {
        return displayDensity;
    }

    public static float getDisplayPhysicalDpi() {
        return displayPhysicalDpi;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (!CoreUtils.isUnityActivity(activity)) {
            return;
        }
        // The metrics are refreshed before the flag is set and queued work is delivered, so that
        // work sees this session's sizes.
        updateMetrics(activity);
        isUnityActive = true;
        CoreUtils.unityResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (CoreUtils.isUnityActivity(activity)) {
            isUnityActive = false;
        }
    }

    private static void updateMetrics(Activity activity) {
        // The window size comes from the resource metrics, while getRealMetrics below fills in the
        // full display.
        DisplayMetrics window = activity.getResources().getDisplayMetrics();
        windowWidth = window.widthPixels;
        windowHeight = window.heightPixels;
        DisplayMetrics display = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(display);
        displayWidth = display.widthPixels;
        displayHeight = display.heightPixels;
        displayDensity = display.density;
        // Only xdpi is kept as the physical DPI; ydpi is not read.
        displayPhysicalDpi = display.xdpi;

        // The safe area is the window less the display cutout.
        DisplayCutout cutout = null;
        // Cutout insets exist only from API 28. Earlier devices, and a decor view with no root
        // insets yet (null), fall back to the whole window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            cutout = insets != null ? insets.getDisplayCutout() : null;
        }
        if (cutout != null) {
            // The rect holds edges, not widths: with a 1080×2340 window and a 120 px top cutout,
            // the result is (0, 120, 1080, 2340).
            safeInset.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                    windowWidth - cutout.getSafeInsetRight(), windowHeight - cutout.getSafeInsetBottom());
        } else {
            safeInset.set(0, 0, windowWidth, windowHeight);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
