package com.ms.sdk.plugin.policy.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.policy.MsPolicyApiLogic;
import com.ms.sdk.plugin.policy.bean.RemainderTime;

/**
 * 防沉迷延时心跳: counts play time while the app is in the foreground against the remaining time
 * the server last gave, and asks the server again when it has run out. A limited answer ("1")
 * goes to MsPolicyApiLogic.playLimit when the check asks for notices.
 */
public class TimeCountManager {
    private static final String TAG = "d5g-policy-TimeCountManager";

    /**
     * Posting to the main looper runs timeUp on the main thread, and removeCallbacks only cancels
     * what was posted to this handler.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Seconds left at the last answer; negative while there is none (or no limit).
     */
    private long remainTime = -1;
    /**
     * Play time banked from earlier foreground stretches since the last answer. played() adds the
     * running stretch on top.
     */
    private long playedMillis;
    /**
     * When the current foreground stretch began, 0 while paused.
     */
    private long resumeTime;
    private String limitStatus;
    private String describe;
    private Context context;

    /**
     * Runs when the local count reaches zero. It asks again with one retry and notices on, so a
     * limited answer reaches playLimit.
     */
    private final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            checkRemainTime(context, 1, true);
        }
    };

    private static final TimeCountManager INSTANCE = new TimeCountManager();

    public static TimeCountManager getImp() {
        return INSTANCE;
    }

    /**
     * Seconds of play left by the local count, or -1 when the server must be asked.
     */
    public synchronized long checkLocalRemainTime() {
        if (remainTime < 0) {
            return -1;
        }
        // Example: remainTime 300 s and played() 120500 ms give 300 - 120 = 180. Integer division
        // drops the 500 ms, and the result stays at 0 once play passes the limit.
        return Math.max(0, remainTime - played() / 1000);
    }

    public synchronized String checkLocalLimitStatus() {
        return limitStatus;
    }

    public synchronized String getDescribe() {
        return describe;
    }

    public synchronized void onResume() {
        // The guard keeps a second onResume without an onPause from restarting the stretch and
        // dropping the time already played.
        if (resumeTime == 0) {
            resumeTime = System.currentTimeMillis();
        }
        schedule();
    }

    public synchronized void onPause() {
        // Bank the running stretch before clearing resumeTime. In the other order played() would
        // leave it out.
        playedMillis = played();
        resumeTime = 0;
        handler.removeCallbacks(timeUp);
    }

    public synchronized void onDestroy() {
        onPause();
        // After onPause has banked and cancelled, this makes checkLocalRemainTime return -1 until
        // the next answer.
        remainTime = -1;
    }

    /**
     * Asks the server (through the logic's queue) and restarts the count from its answer.
     */
    public void checkRemainTime(final Context context, int retryTimes, final boolean needNotify) {
        // Kept so timeUp can ask again. schedule posts nothing until a first call has set it.
        this.context = context;
        MsPolicyApiLogic.getInstance().checkRemainTime(context, retryTimes, new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object object) {
                RemainderTime remainderTime = (RemainderTime) object;
                // The answer may arrive on another thread, so the fields are written under the
                // same lock as the synchronized methods.
                synchronized (TimeCountManager.this) {
                    remainTime = remainderTime.getRemainderPlayTime();
                    limitStatus = remainderTime.getForceTimeLimit();
                    describe = remainderTime.getDescribe();
                    // A new answer counts from now. Banked time is cleared and a running stretch
                    // restarts, so play before the answer is not charged against it.
                    playedMillis = 0;
                    if (resumeTime != 0) {
                        resumeTime = System.currentTimeMillis();
                    }
                    schedule();
                }
                // Called after the lock is released.
                if (needNotify && "1".equals(remainderTime.getForceTimeLimit())) {
                    MsPolicyApiLogic.getInstance().playLimit(context, remainderTime);
                }
            }

            @Override
            public void onFail(int code, String msg, Object object) {
                // A failed check leaves the previous count and limit status as they were.
                MSLog.d(TAG, "checkRemainTime fail:" + code + " " + msg);
            }
        });
    }

    private long played() {
        return playedMillis + (resumeTime == 0 ? 0 : System.currentTimeMillis() - resumeTime);
    }

    /**
     * While in the foreground with time left, checks again when the local count reaches zero.
     */
    private void schedule() {
        // Removing first keeps at most one timeUp pending.
        handler.removeCallbacks(timeUp);
        long left = checkLocalRemainTime();
        // Posts only in the foreground, with time left, and once a context is known. For example,
        // left = 180 posts after 180000 ms.
        if (resumeTime != 0 && left > 0 && context != null) {
            handler.postDelayed(timeUp, left * 1000);
        }
    }
}
