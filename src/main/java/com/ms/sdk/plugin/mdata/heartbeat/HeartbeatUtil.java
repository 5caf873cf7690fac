package com.ms.sdk.plugin.mdata.heartbeat;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.idsky.lingdo.utilities.basic.utils.LogUtil;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.plugin.mdata.MDataApi;
import com.ms.sdk.plugin.mdata.bean.report.HeartbeatBean;
import com.ms.sdk.plugin.mdata.report.ReportHelper;

/**
 * Description: 心跳包
 * <p>
 * 第一个 Activity onStart 后开始上报
 * 最后一个 Activity onStop 后结束上报
 * <p>
 * 间隔 5 分钟
 */
public class HeartbeatUtil {

    private String TAG = "MData-" + HeartbeatUtil.class.getSimpleName();
    /**
     * Interval in milliseconds: 300000 ms is 5 minutes, used both for the periodic beat and the
     * delay before a next-day session.
     */
    private static final long defaultDelayMillis = 300000;

    // ------------------------------

    public static HeartbeatUtil singleInstance = null;

    /**
     * Lazy creation is not synchronized, so it relies on being called from one thread.
     */
    public static HeartbeatUtil getInstance() {
        if (singleInstance == null) {
            singleInstance = new HeartbeatUtil();
        }
        return singleInstance;
    }

    private HeartbeatBean heartbeatBean;
    /**
     * Static count of started but not stopped activities; reaching 1 starts the session and
     * returning to 0 ends it.
     */
    private static int mActivityCount;

    /**
     * Once set by the server, every later startSession returns early until it is cleared through
     * the setter.
     */
    private static boolean isServerStopSession = false;
    public void setIsServerStopSession(boolean val){
        isServerStopSession = val;
    }

    /*开始上报 5分钟上报一次*/
    Handler timerHandler;
    Runnable timerRunnable;
    /** Holds the pending next-day restart, which finishSession cancels. */
    private final Handler secondDayHandler = new Handler(Looper.getMainLooper());

    @SdkLogReport(eventId = "mssdk_heart", eventParam = "start_session")
    public void startSession() {
        MSLog.d(TAG, "===> startSession...");
        // Checked first so a server stop blocks the session even when a user is logged in.
        if(isServerStopSession) {
            MSLog.d(TAG, "server stop session");
            return;
        }
        if (MDataApi.getInstance().userinfo == null || TextUtils.isEmpty(MDataApi.getInstance().userinfo.pid)) {
            MSLog.d(TAG, "getvUsersid is null");
            return;
        }

        // A restart after finishSession, or for a new day, gets a new bean; otherwise the existing
        // one is reused.
        if (heartbeatBean == null || heartbeatBean.isTransitionDay) {
            heartbeatBean = new HeartbeatBean();
        }
        // The previous loop ends here, so one timer runs at a time.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }

        // The timer runs on the main looper, whichever thread delivered the notify.
        timerHandler = new Handler(Looper.getMainLooper());
        timerRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs once immediately via post, then reschedules itself every 5 minutes until
                // finishSession removes it.
                reportHeartbeat(false,null);
                timerHandler.postDelayed(this, defaultDelayMillis);
            }
        };
        timerHandler.post(timerRunnable);

    }


    /**
     * @param isSdk    true=结束会话时上报 false=定时上报
     * @param callback
     */
    public void reportHeartbeat(boolean isSdk, ReportHelper.CommonBooleanCallback callback) {
        if (heartbeatBean == null) {
            return;
        }
        //如果跨天
        if (heartbeatBean.isTransitionDay) {
            MSLog.d(TAG, "isTransitionDay >> 直接上报");
            /*1、直接上报*/
            MDataApi.report(heartbeatBean, callback);
            /*2、开启新的心跳包事件*/
            startSecondDaySession();
            return;
        }
        /*执行上报*/
        heartbeatBean.updateCurrentHeartbeat(isSdk);
        /*执行上报*/
        MDataApi.report(heartbeatBean, callback);

    }

    /**
     * Waits 5 minutes, then calls startSession, which ends the old day's loop and starts the new
     * day's, unless finishSession ends the session first.
     */
    public void startSecondDaySession() {
        Runnable delayRunnable = new Runnable() {
            @Override
            public void run() {
                MSLog.d(TAG, "startSecondDaySession>>>");
                /*执行心跳包*/
                startSession();
            }
        };
        /*5 分钟后开启新的会话*/
        secondDayHandler.postDelayed(delayRunnable, defaultDelayMillis);
    }

    /**
     * 结束上报、释放
     */
    @SdkLogReport(eventId = "mssdk_heart", eventParam = "stop_session")
    public void finishSession() {
        MSLog.d(TAG, "=== finishSession...");

        // Returns early when no session was started, which also keeps timerHandler from being
        // dereferenced while null.
        if (MDataApi.getInstance().userinfo == null || heartbeatBean == null) {
            MSLog.d(TAG, "=== finishSession... 11111");
            return;
        }
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler = null;
        timerRunnable = null;

        // When the server asked to stop, the last beat is skipped so no further report is sent.
        if(!isServerStopSession) {
            /*再上报一次再结束*/
            reportHeartbeat(true,  null);
        }
        heartbeatBean = null;
        // no new day's session starts while none is wanted; the next startSession begins one
        secondDayHandler.removeCallbacksAndMessages(null);

    }

    /**
     * The flag is set before finishSession so its final reportHeartbeat is skipped.
     */
    public void finishSessionByServer(){
        isServerStopSession = true;
        finishSession();
    }

    public void onCreate(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
                //第一个 Activity 可见时开始会话
                if (mActivityCount == 1) {
                    //loginOnApplication 进入某个业务场景
                    LogUtil.d(TAG, "onActivityStarted()-> loginOnApplication -> startSession");
                    startSession();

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
                mActivityCount--;
                //所有 Activity 不可见时结束会话
                if (mActivityCount == 0) {
                    //logoutOnApplication

                    LogUtil.d(TAG, "onActivityStopped() -> logoutOnApplication -> finishSession");
                    finishSession();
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
}
