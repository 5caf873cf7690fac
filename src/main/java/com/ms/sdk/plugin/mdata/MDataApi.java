/*
 * Holds the reporting module's shared user state and forwards report, heartbeat and session calls
 * to their helpers. A lazily created single instance keeps the current UserinfoBean, which
 * updateInfo replaces as a whole. Data reports go to ReportHelper, while heartbeats and session
 * start and finish go to HeartbeatUtil. getMDataHost picks the report server from the environment
 * mode that the core data module returns.
 */
package com.ms.sdk.plugin.mdata;

import android.app.Application;
import android.content.Context;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.mdata.bean.UserinfoBean;
import com.ms.sdk.plugin.mdata.bean.report.BaseReportBean;
import com.ms.sdk.plugin.mdata.heartbeat.HeartbeatUtil;
import com.ms.sdk.plugin.mdata.report.ReportHelper;

/**
 * 对外实现类，对int接口的具体实现
 */

public class MDataApi implements MDataInterface{
    private static final String TAG = "MData-MDataApi";

    private static MDataApi singleInstance;
    /**
     * Replaced as a whole by updateInfo and may be null, for example after the provider clears it
     * on message code 2.
     */
    public UserinfoBean userinfo;

    //测试服
    private final static String TEST = "http://dev.report.example:10030/test-report";
    //外网
    private final static String ONLINE = "https://report.example";
    //预备服
    private final static String SANDBOX = "http://dev.report.example:10030/sanbox-report";
    //开发服
    private final static String DEVELOP = "http://dev.report.example:10030/dev-report";

    /**
     * These must match the values returned by coreData/getEnvMode, since any other value leaves
     * getMDataHost on the online URL.
     */
    public static final int TEST_MODE = 1;
    public static final int ONLINE_MODE = 0;
    public static final int SANDBOX_MODE = 2;
    public static final int DEVELOP_MODE = 3;

    public static void init(Context context,UserinfoBean userinfo){
        updateInfo(userinfo);
    }

    public static void updateInfo(UserinfoBean userinfo){
        MDataApi.getInstance().userinfo = userinfo;
    }

    /**
     * Sends rows that ReportHelper cached earlier; the provider calls this before it changes the
     * session or reads the channel policy.
     */
    public static void reportSqliteData(){
        ReportHelper.reportDataFromCache();
    }

    /***
     * 对内的数据上报
     */
    public static void report(BaseReportBean baseReportBean, final ReportHelper.CommonBooleanCallback callback) {
        MSLog.d(TAG, "report() -- " + baseReportBean.eventId);
        ReportHelper.reportDataWithBean(baseReportBean, callback);
    }

    public static String getMDataHost(){
        Context context = ApplicationCache.get();
        // The router answer is cast straight to int, so the core data module must return an
        // Integer for this action.
        int env = (int)SDKRouter.getInstance().syncAction(context,"coreData/getEnvMode",null);
        MSLog.d(TAG, "getMDataHost -- env" + env);
        // Starting from the online URL means an unmatched mode, such as 7, hits no case and
        // reports to the online server.
        String reportUrl = MDataApi.ONLINE;
        switch (env) {
            case TEST_MODE:
                reportUrl = MDataApi.TEST;
                break;
            case ONLINE_MODE:
                reportUrl = MDataApi.ONLINE;
                break;
            case SANDBOX_MODE:
                reportUrl = MDataApi.SANDBOX;
                break;
            case DEVELOP_MODE :
                reportUrl = MDataApi.DEVELOP;
                break;
        }
        return reportUrl;
    }

    /**
     * 心跳数据上报
     */
    public static void heartbeatReport(ReportHelper.CommonBooleanCallback callback) {
        MSLog.d(TAG, "heartbeatReport() -- ");
        HeartbeatUtil.getInstance().reportHeartbeat(false,callback);
    }

    @Override
    public void startSessionWithParams() {
        // The server-stop flag is cleared before startSession, so each explicit start begins with
        // the flag reset.
        HeartbeatUtil.getInstance().setIsServerStopSession(false);
        HeartbeatUtil.getInstance().startSession();
    }

    @Override
    public void finishSessionWithParams() {
        HeartbeatUtil.getInstance().finishSession();
    }

    @Override
    public void appOnCreate(Application application) {
        HeartbeatUtil.getInstance().onCreate(application);
    }

    /**
     * Created on first use; updateInfo and the session methods all act on this one shared
     * instance.
     */
    public static MDataApi getInstance(){
        if(singleInstance == null){
            singleInstance = new MDataApi();
        }
        return singleInstance;
    }
}
