package com.ms.sdk.plugin.dlog.queue.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * A queue worked by its own thread: while awake, loopNotify runs there every loop period. The
 * queue hears when the app enters the foreground (its first started activity) and leaves it (the
 * last one stopped).
 */
public abstract class LoopQueue {
    private final String mName;
    private Handler mHandler;
    /**
     * Changed only from activity lifecycle callbacks, which run on the main thread.
     */
    private int mStartedActivities;
    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            loopNotify();
            // The next tick is scheduled after loopNotify returns, so a slow tick pushes later
            // ones back.
            mHandler.postDelayed(this, mLoopMillis);
        }
    };
    private long mLoopMillis;

    public LoopQueue(String name) {
        mName = name;
    }

    /**
     * Starts the worker thread and follows the app's activities (once per app start).
     */
    public synchronized void start(Application application) {
        if (mHandler != null) {
            // Quitting the old looper drops any pending tick from an earlier start.
            mHandler.getLooper().quit();
        }
        HandlerThread thread = new HandlerThread(mName);
        thread.start();
        mHandler = new Handler(thread.getLooper());
        // Counting restarts from zero with each start.
        mStartedActivities = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A replacing activity starts before the old one stops, so switching activities
                // never brings the count to zero.
                if (++mStartedActivities == 1) {
                    foreground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--mStartedActivities == 0) {
                    background();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Subclasses pick the period and call wake(long). Either wake must come after start, since the
     * handler is made there.
     */
    public abstract void wake();

    /**
     * Runs loopNotify on the worker thread every loopMillis, the first time after one period.
     */
    protected void wake(long loopMillis) {
        mLoopMillis = loopMillis;
        // Removing first keeps repeated wakes from stacking two loops; the new period takes over.
        mHandler.removeCallbacks(mLoop);
        mHandler.postDelayed(mLoop, loopMillis);
    }

    public void sleep() {
        // Cancels pending ticks; a wake restarts them.
        mHandler.removeCallbacks(mLoop);
    }

    /**
     * Called on the main thread, not on the worker.
     */
    protected void foreground() {
    }

    protected void background() {
    }

    /**
     * One tick of the loop.
     */
    public abstract void loopNotify();
}
