/*
 * Exposes the reporting module to the SDK router and reacts to SDK lifecycle and notification
 * events. load registers the provider for both kinds of event, appOnCreate sets up heartbeats, and
 * onCreate keeps the latest activity for later router lookups. The router actions for user,
 * heartbeat and custom event reports read their input from URI query parameters and turn the
 * boolean report result into a success or failure callback. notify drives the session: it flushes
 * cached reports, restarts or ends the heartbeat session, and rebuilds user info from login and
 * channel queries. The static isChannel flag, set from the channel policy, decides where
 * getUserinfoBean gets its certification data.
 */
package com.ms.sdk.plugin.mdata;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ms.sdk.base.event.lifecycles.MsldLifecycleListener;
import com.ms.sdk.base.event.lifecycles.MsldLifecycles;
import com.ms.sdk.base.event.notify.IMsldNotify;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.mdata.bean.UserinfoBean;
import com.ms.sdk.plugin.mdata.bean.report.BaseReportBean;
import com.ms.sdk.plugin.mdata.report.ReportHelper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 数据上报模块对外接口
 */

public class MsMdataProvider  extends MsldLifecycles implements IProvider,IMsldNotify{
    private static final String TAG = "MData-Provider";

    /**
     * This is the last activity passed to onCreate, and notify uses it as the context for router
     * lookups, so it is null until an activity has been created.
     */
    private Activity mActivity;
    /**
     * It is static so the static getUserinfoBean can read it; it stays false until a 4097 message
     * brings back a non-null policy.
     */
    public static boolean isChannel;

    @Override
    public void load(Context context) {
        MSLog.d(TAG,"MsMdataProvider load");
        // Registering with both listeners is what links the onCreate and notify callbacks below to
        // this provider.
        MsldLifecycleListener.get().register(this);
        MsldNotifyListener.get().register(this);
    }

    /**
     * 数据上报
     */
    public void UserEventDataUpload(Context context, Uri uri, SDKRouterCallBack callback){
        // The raw data parameter is passed on as is, so it is null when the URI has no data
        // parameter.
        ReportHelper.userEventDataUpload(
                uri.getQueryParameter("data"),
                callback
        );
    }

    /**
     * 心跳事件上报
     */
    public void heartbeatEventReport(Context context, Uri uri, SDKRouterCallBack callback) {
        MSLog.d(TAG, "heartbeatEventReport()");
        MDataApi.heartbeatReport(new ReportHelper.CommonBooleanCallback() {
            @Override
            public void onResult(boolean result) {
                MSLog.d(TAG,"heartbeatEventReport().onresult" + result);
                // A null callback still lets the heartbeat report run; only the result is dropped.
                if(callback == null){
                    return;
                }
                if(result){
                    callback.onSuccess(ResourceToolsUtils.getString("ms_sdk_microdata_report_success"), null);
                }else{
                    callback.onFail(-1, ResourceToolsUtils.getString("ms_sdk_microdata_report_fail"), null);
                }
            }
        });
    }

    /**
     * 自定义事件上报
     */
    public void customEventReport(Context context, Uri uri, SDKRouterCallBack callback) {
        // String.valueOf turns a missing parameter into the text "null", so the bean never
        // receives a null field.
        String eventId = String.valueOf(uri.getQueryParameter("eventId"));
        String param = String.valueOf(uri.getQueryParameter("param"));
        String value = String.valueOf(uri.getQueryParameter("value"));
        String extStr = String.valueOf(uri.getQueryParameter("ext"));
        // A missing ext parameter becomes "null", which is not a JSON object, so getExt returns an
        // empty object for it.
        BaseReportBean baseReportBean = new BaseReportBean(eventId, param, value, getExt(extStr));
        MSLog.d(TAG,"customEventReport==" + eventId);
        MDataApi.report(baseReportBean,new ReportHelper.CommonBooleanCallback(){
            @Override
            public void onResult(boolean result) {
                MSLog.d(TAG,"customEventReport==result: " + result);
                if(callback == null){
                    return;
                }
                if(result){
                    callback.onSuccess(ResourceToolsUtils.getString("ms_sdk_microdata_report_success"), null);
                }else{
                    callback.onFail(-1, ResourceToolsUtils.getString("ms_sdk_microdata_report_fail"), null);
                }
            }
        });

    }

    /**
     * Any parse failure, such as malformed text or a JSON array, is logged and replaced by an
     * empty object, so the caller always gets a non-null result.
     */
    private JSONObject getExt(String extStr) {
        JSONObject ext;
        try {
            ext = new JSONObject(extStr);
        } catch (Exception e) {
            MSLog.e(TAG, "getExt ==> " + e.getMessage());
            ext = new JSONObject();
        }
        return ext;
    }

    @Override
    public void notify(MsldMessage msg) {
        MSLog.d(TAG,"Notify ==> " + msg.code + ": " + msg.msg);
        // Codes 1, 4098, 4103 (channel account switch) and 4105 restart the session for a new
        // user. Cached rows are flushed first, then the old session is closed before the user info
        // is swapped, so no heartbeat goes out under a mix of old and new user. Code 2 closes the
        // session and then clears the user.
        switch(msg.code){
            case 1:
            case 4098:
            case 4103:
            case 4105:
                //开启心跳
                MDataApi.reportSqliteData();
                MDataApi.getInstance().finishSessionWithParams();
                // getUserinfoBean uses mActivity as its router context, so the new user info
                // depends on an activity having been recorded.
                MDataApi.updateInfo(getUserinfoBean(mActivity));
                MDataApi.getInstance().startSessionWithParams();
                break;
            case 2:
                MDataApi.getInstance().finishSessionWithParams();
                //清除一些用户数据
                MDataApi.updateInfo(null);
                break;
            case 4097:
                MDataApi.reportSqliteData();
                // The policy lookup runs after the cache flush, and a null answer leaves isChannel
                // at its previous value.
                Object policy = SDKRouter.getInstance().syncAction(mActivity, "channelProxy/getPolicy",null);
                if(policy != null){
                    // The cast needs an Integer, and only the lowest bit is tested: a policy of 3
                    // gives true and a policy of 2 gives false.
                    isChannel = ((((Integer)policy).intValue() & 0x0001)>0);
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds the user info attached to reports. Channel users who did not log in through the
     * platform take realNameFlag, minors and pi from the channel certification map. All other
     * users get "1" or "0" flags from login queries, plus the phone number from the stored login
     * result. Any exception in these lookups is printed, and each field not yet set keeps its
     * default: an empty string, or null for pi.
     */
    private static UserinfoBean getUserinfoBean(Context context) {
        String realNameFlag = "";
        String minors = "";
        String phone = "";
        String pi = null;
        try {
            Object isLedouLoginObj = SDKRouter.getInstance().syncAction(context, "login/isLedouLogin",null);
            // a missing answer counts as a platform login
            boolean isLecloudUser = isLedouLoginObj != null ? (Boolean) isLedouLoginObj : true;
            if(isChannel && !isLecloudUser){
                Object certificationObj = SDKRouter.getInstance().syncAction(context, "channelProxy/getPolicyCertification",null);
                if(certificationObj != null){
                    HashMap certification = (HashMap)certificationObj;
                    realNameFlag = (String) certification.get("realNameFlag");
                    minors = (String) certification.get("minors");
                    pi = (String) certification.get("pi");
                    MSLog.d(TAG,"channel bean:" + certification.toString());
                }
            }else{
                // A null answer throws when it is unboxed to boolean, and the catch below then
                // leaves every field not yet set at its default.
                boolean isCertification = (boolean) SDKRouter.getInstance().syncAction(context, "login/getCertification",null);
                realNameFlag = isCertification ? "1" :"0";
                boolean isMinor = (boolean) SDKRouter.getInstance().syncAction(context, "login/isMinor",null);
                minors = "1";
                if(!isMinor){
                    minors = "0";
                }
                pi = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "login/getZXBPi",null);

                // The phone comes from the account object inside the login result JSON, and it
                // stays empty if the result, the account or the phone is missing.
                Object msLoginResultBeanStr = SDKRouter.getInstance().syncAction(context, "directAccount/getMsLoginResultBeanString",null);
                if (msLoginResultBeanStr != null) {
                    JSONObject msLoginResultBean = new JSONObject((String)msLoginResultBeanStr);
                    JSONObject account = msLoginResultBean.optJSONObject("account");
                    if (account != null) {
                        phone = account.optString("phone");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // These two lookups run outside the try block, so pid and appId are still filled in when
        // the certification lookups fail.
        String pid = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "login/getPlayerId",null);
        String appId = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getAppID",null);
        UserinfoBean userinfoBean = new UserinfoBean();
        userinfoBean.pid = pid;
        userinfoBean.minors = minors;
        userinfoBean.realNameFlag = realNameFlag;
        userinfoBean.pi = pi;
        userinfoBean.phone = phone;
        userinfoBean.appId = appId;

        return userinfoBean;
    }

    @Override
    public void appOnCreate(Application application) {
        MSLog.d(TAG,"MsMdataProvider appOnCreate");
        MDataApi.getInstance().appOnCreate(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        mActivity = activity;
    }
}
