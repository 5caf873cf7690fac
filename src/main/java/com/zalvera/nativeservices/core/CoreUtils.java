/*
 * Routes messages and runnables from native code to the Unity side through a Handler that is
 * created when a listener registers. While there is no handler or Unity is not marked active,
 * messages and runnables wait in two concurrent queues. Registering the listener and unityResumed
 * drain both queues by posting to the handler. A message that is posted is checked again when it
 * runs, and it goes back into the queue if Unity became inactive in the meantime. The active state
 * is read from ActivityLifecycleListener's isUnityActive flag.
 */
package com.zalvera.nativeservices.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.util.Pair;

import com.unity3d.player.UnityPlayer;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONObject;

public final class CoreUtils {

    private static final String TAG = CoreUtils.class.getSimpleName();

    private static UnityMessageListener unityMessageListener;
    private static final Queue<Pair<String, String>> unityMessageQueue = new ConcurrentLinkedQueue<>();

    private static Queue<Runnable> unityRunnableQueue = new ConcurrentLinkedQueue<>();

    private static Handler unityMainThreadHandler;

    private CoreUtils() {
        throw new UnsupportedOperationException("Only static usage");
    }

    /**
     * Queued messages keep their order and are delivered later by pollQueue.
     */
    public static void sendUnityMessage(final String methodName, final String message) {
        if (unityMainThreadHandler == null || !isUnityActive()) {
            unityMessageQueue.offer(new Pair<>(methodName, message));
            return;
        }

        // The state is checked again inside the posted runnable because Unity may pause between
        // posting and running. A null message is delivered as an empty string on this path.
        unityMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unityMessageListener != null && isUnityActive()) {
                    unityMessageListener.OnMessage(methodName, message != null ? message : "");
                } else {
                    unityMessageQueue.offer(new Pair<>(methodName, message));
                }
            }
        });
    }

    /**
     * Null runnables are dropped. Queued runnables are posted in FIFO order the next time
     * pollQueue succeeds.
     */
    public static void runOnUnityThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (unityMainThreadHandler == null || !isUnityActive()) {
            unityRunnableQueue.offer(runnable);
        } else {
            unityMainThreadHandler.post(runnable);
        }
    }

    public static void performUnityAction(final UnityAction unityAction) {
        if (unityAction == null) {
            return;
        }
        runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                unityAction.invoke();
            }
        });
    }

    public static void performUnityAction(final UnityAction unityAction, final JSONObject data) {
        if (unityAction == null) {
            return;
        }
        runOnUnityThread(new Runnable() {
            @Override
            public void run() {
                unityAction.invoke(data);
            }
        });
    }

    /**
     * The handler is created only on the first registration and is bound to the Looper of the
     * calling thread, so that thread needs a Looper. Later calls replace the listener but keep the
     * handler.
     */
    public static void registerUnityMessageListener(UnityMessageListener listener) {
        unityMessageListener = listener;

        if (unityMainThreadHandler == null) {
            unityMainThreadHandler = new Handler();
        }
        pollQueue();
    }

    /**
     * Loads through CoreUtils's own class loader and returns null when the class is missing, so
     * callers must check for null.
     */
    public static Class getJavaClass(String className) {
        try {
            return CoreUtils.class.getClassLoader().loadClass(className);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Failed to load class '" + className + "'. Not found", e);
            return null;
        }
    }

    @Deprecated
    public static boolean isLaunchActivity(Activity activity) {
        return isUnityActivity(activity);
    }

    /**
     * When Unity has set currentActivity, only identity with it counts. Otherwise the manifest
     * meta-data boolean "unityplayer.UnityActivity" decides. A missing bundle or a failed lookup
     * gives false.
     */
    public static boolean isUnityActivity(Activity activity) {
        // compare with the activity known to Unity, if any
        if (UnityPlayer.currentActivity != null) {
            return activity == UnityPlayer.currentActivity;
        }

        // try to get information by metadata
        try {
            PackageManager packageManager = activity.getPackageManager();
            ActivityInfo activityInfo = packageManager
                    .getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            boolean unityActivity = activityInfo.metaData != null
                    && activityInfo.metaData.getBoolean("unityplayer.UnityActivity");

            Log.d(TAG, "Unity activity detection by meta tag " + unityActivity);
            return unityActivity;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to get info about Unity activity", e);
        }
        return false;
    }

    public static boolean isUnityActive() {
        return ActivityLifecycleListener.isUnityActive;
    }

    static void unityResumed() {
        pollQueue();
    }

    /**
     * Nothing is drained until the handler exists and Unity is active. The message drain is posted
     * before the queued runnables on the same handler, so pending messages reach the listener
     * before pending runnables run.
     */
    private static void pollQueue() {
        if (unityMainThreadHandler == null || !isUnityActive()) {
            return;
        }

        unityMainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                if (unityMessageListener == null || !isUnityActive()) {
                    return;
                }
                // Polling until the queue is empty also delivers messages that are queued while
                // the loop is running.
                for (Pair<String, String> message; (message = unityMessageQueue.poll()) != null;) {
                    unityMessageListener.OnMessage(message.first, message.second);
                }
            }
        });
        Runnable runnable;
        while ((runnable = unityRunnableQueue.poll()) != null) {
            unityMainThreadHandler.post(runnable);
        }
    }
}
