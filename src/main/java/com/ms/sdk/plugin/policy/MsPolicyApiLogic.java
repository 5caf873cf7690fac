/*
 * Central anti-addiction logic, reached through a lazily built singleton. It answers
 * remaining-play-time queries, decides pay limits before purchase, throttles play and pay limit
 * notices, runs real-name authentication and shows privacy dialogs. Remaining time comes from
 * TimeCountManager when it holds a local value. Otherwise one shared server request serves every
 * waiting caller, and its result is cached for one second. Notices pass through notifyByInterval,
 * which keeps a per-player timestamp for each limit key, while certification state is loaded
 * lazily into certificationInfoMap. PolicyReport methods run an inline wrapper that sends a
 * DlogReport event before the body; SdkLogReport methods hand a closure of their body to
 * SdkLogReportAspectJ.
 */
package com.ms.sdk.plugin.policy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.custom.report.sdklog.SdkLogReportAspectJ;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.google.gson.Gson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.MsThreadUtil;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.login.bean.MsLoginResultBean;
import com.ms.sdk.plugin.policy.Constants.PolicyConstants;
import com.ms.sdk.plugin.policy.bean.DetectRiskStatusRespBean;
import com.ms.sdk.plugin.policy.bean.PersonalInfoBean;
import com.ms.sdk.plugin.policy.bean.PrivacyRightBean;
import com.ms.sdk.plugin.policy.bean.RemainderAmount;
import com.ms.sdk.plugin.policy.bean.RemainderTime;
import com.ms.sdk.plugin.policy.bean.ThirdInfoSharedBean;
import com.ms.sdk.plugin.policy.function.common.RichTextDialog;
import com.ms.sdk.plugin.policy.function.privacy.PrivacyRightDialog;
import com.ms.sdk.plugin.policy.manager.RequestHelper;
import com.ms.sdk.plugin.policy.manager.StorageStrategyTool;
import com.ms.sdk.plugin.policy.manager.TimeCountManager;
import com.ms.sdk.plugin.channel.custom.report.DlogReport;
import com.ms.sdk.plugin.policy.report.normal.PolicyReport;
import com.ms.sdk.plugin.policy.report.normal.PolicyReportAspectJ;
import com.ms.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;

/**
 * 防沉迷业务逻辑
 */
public class MsPolicyApiLogic {
    private static final String TAG = "d5g-policy-MsPolicyApiLogic";

    /**
     * Join point static parts for handleRemainTime, getRemainTime, reportData and
     * realNameAuthentication. ajc$preClinit fills them during class initialization so each wrapper
     * can build its JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Callers waiting on the single in-flight server remain-time request. The enqueue and both
     * drains lock the list itself, because iterating a synchronizedList is not covered by its
     * per-call locking.
     */
    private List cacheCallBacks = Collections.synchronizedList(new ArrayList());
    /**
     * Last RemainderTime parsed from the server, served while under 1000 ms have passed since
     * lastGetTime; a failed request leaves it as it was.
     */
    private RemainderTime cacheRemainderTime = null;
    /**
     * Epoch milliseconds of the last successful server answer, 0 until the first success.
     */
    private long lastGetTime = 0;

    /**
     * Retry count that handleRemainTime passes to TimeCountManager.checkRemainTime.
     */
    private static final int CHECK_BEFORE_LOGIN_RETRY_TIMES = 4;

    /**
     * Lazily loaded certification snapshot, where an empty map means not yet loaded. Every load
     * puts a phone entry, so after one load the map stays non-empty and is not reloaded until
     * updateCertificationInfo clears it.
     */
    HashMap<String, String> certificationInfoMap = new HashMap<>();

    /**
     * Number of activities started and not yet stopped. The step from 0 to 1 resumes timing and
     * the step from 1 to 0 pauses it.
     */
    private int mActivityCount = 0;

    static {
        ajc$preClinit();
    }

    // 织入切面所需的连接点静态信息
    private static void ajc$preClinit() {
        Factory factory = new Factory("MsPolicyApiLogic.java", MsPolicyApiLogic.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("0", "handleRemainTime", "com.ms.sdk.plugin.policy.MsPolicyApiLogic",
                        "android.content.Context", "context", "", "void"), 89);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getRemainTime", "com.ms.sdk.plugin.policy.MsPolicyApiLogic",
                        "android.content.Context:com.ms.sdk.base.router.sdk.SDKRouterCallBack", "context:originalCallBack", "",
                        "void"), 164);
        ajc$tjp_2 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "reportData", "com.ms.sdk.plugin.policy.MsPolicyApiLogic",
                        "java.lang.String", "type", "", "void"), 765);
        ajc$tjp_3 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "realNameAuthentication", "com.ms.sdk.plugin.policy.MsPolicyApiLogic",
                        "android.content.Context:java.lang.String:java.lang.String:com.ms.sdk.base.router.sdk.SDKRouterCallBack",
                        "context:name:idCard:callBack", "", "void"), 774);
    }

    /**
     * 检测剩余时间
     * 1秒内重复调用直接返回缓存结果，请求进行中的调用等待同一次请求的结果
     *
     * @param context        context上下文
     * @param retryTimes     Integer 重试次数
     * @param originCallBack SDKRouterCallBack
     */
    public synchronized void checkRemainTime(final Context context, final int retryTimes, final SDKRouterCallBack originCallBack) {
        MSLog.d(TAG, "start checkRemainTime");

        // A cache hit needs a stored result and a success under a second ago. Example: with
        // lastGetTime at 10 000 ms, a call at 10 800 ms is answered from cache, while one at 11
        // 000 ms goes on to the queue.
        if (cacheRemainderTime != null && System.currentTimeMillis() - lastGetTime < 1000) {
            MSLog.d(TAG, "checkRemainTime cache return");
            originCallBack.onSuccess("", cacheRemainderTime);
            return;
        }

        // Size is read and the caller added under the list lock that the drain holds, so a drain
        // can't fall between them. Only the first caller, with size 0, fires the request, and
        // later callers just join the queue until it is drained.
        int size;
        synchronized (cacheCallBacks) {
            size = cacheCallBacks.size();
            cacheCallBacks.add(originCallBack);
        }
        if (size > 0) {
            MSLog.d(TAG, "checkRemainTime requesting return");
            return;
        }

        // Only the first queued caller gets here. retryTimes goes to the request layer, and the
        // callback below answers every queued caller, this one included.
        RequestHelper.getRemainPlayTime(context, retryTimes, new MsRequestCallback() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                // The one-second cache window starts when the answer arrives, before parsing.
                lastGetTime = System.currentTimeMillis();
                MSLog.d(TAG, "getRemainPlayTime onSuccess:" + object.toString());
                Gson gson = new Gson();
                cacheRemainderTime = gson.fromJson((String) object, RemainderTime.class);

                // Each queued caller gets the same RemainderTime and is removed as it is answered.
                // The queue is empty afterwards, so the next uncached call starts a fresh request.
                synchronized (cacheCallBacks) {
                    Iterator it = cacheCallBacks.iterator();
                    while (it.hasNext()) {
                        MSLog.d(TAG, "checkRemainTime callBack");
                        SDKRouterCallBack temp = (SDKRouterCallBack) it.next();
                        temp.onSuccess(msg, cacheRemainderTime);
                        it.remove();
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                MSLog.d(TAG, "getRemainPlayTime onFailure:" + msg);
                // Every queued caller receives the same code, msg and object. The cached result
                // and lastGetTime stay as they were.
                synchronized (cacheCallBacks) {
                    Iterator it = cacheCallBacks.iterator();
                    while (it.hasNext()) {
                        SDKRouterCallBack temp = (SDKRouterCallBack) it.next();
                        temp.onFail(code, msg, object);
                        it.remove();
                    }
                }
            }
        });
    }

    /**
     * Public remain-time query: the wrapper below sends sdk_TimeAntiAddiction
     * RemainingTimeQuery_request and then runs getRemainTime_aroundBody2.
     */
    @PolicyReport(eventId = "sdk_TimeAntiAddiction", eventParam = "RemainingTimeQuery_request")
    public void getRemainTime(Context context, SDKRouterCallBack originalCallBack) {
        // context and originalCallBack become the join point's args, which the wrapper reads by
        // position.
        JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context, originalCallBack);
        getRemainTime_aroundBody3$advice(this, context, originalCallBack, point, PolicyReportAspectJ.aspectOf(),
                (ProceedingJoinPoint) point);
    }

    // PolicyReport 切面上报后执行原方法
    private static final Object getRemainTime_aroundBody3$advice(MsPolicyApiLogic logic, Context context,
            SDKRouterCallBack originalCallBack, JoinPoint thisJoinPoint, PolicyReportAspectJ aspect,
            ProceedingJoinPoint joinPoint) {
        MSLog.i("d5g-policy-PolicyReportAspectJ", "report: ");
        // The annotation is read by reflection from the Method the signature names. If it is
        // absent, the body still runs without a report.
        PolicyReport policyReport = ((MethodSignature) joinPoint.getSignature()).getMethod()
                .getAnnotation(PolicyReport.class);
        if (policyReport == null) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", "report: policyReport为空");
            getRemainTime_aroundBody2(logic, context, originalCallBack, joinPoint);
            return null;
        }
        Object[] args = joinPoint.getArgs();
        try {
            // Only a notice-report annotation takes args[0] as the reported value. Here args[0] is
            // the Context and the pair differs, so the generic report below sends eventParamValue.
            if (policyReport.eventId().equalsIgnoreCase("sdk_AntiAddictionNotice")
                    && policyReport.eventParam().equalsIgnoreCase("AntiAddictionNotice_request")) {
                String noticeKey = (String) args[0];
                MSLog.d("d5g-policy-PolicyReportAspectJ", "AntiAddictionNotice : " + noticeKey);
                DlogReport.report(policyReport.eventId(), policyReport.eventParam(), noticeKey, policyReport.extraStr());
                getRemainTime_aroundBody2(logic, context, originalCallBack, joinPoint);
                return null;
            }
        } catch (Exception e) {
            // A failure in that branch, such as a non-String args[0], is logged and the generic
            // report is sent instead.
            MSLog.w("d5g-policy-PolicyReportAspectJ", " fail : " + e);
        }
        DlogReport.report(policyReport.eventId(), policyReport.eventParam(), policyReport.eventParamValue(),
                policyReport.extraStr());
        getRemainTime_aroundBody2(logic, context, originalCallBack, joinPoint);
        return null;
    }

    /**
     * Body of getRemainTime. The caller's callback is wrapped in RemainTimeReportCallBack so both
     * outcomes go through the SdkLogReport path first.
     */
    private static final void getRemainTime_aroundBody2(MsPolicyApiLogic logic, Context context,
            SDKRouterCallBack originalCallBack, JoinPoint point) {
        SDKRouterCallBack resultCallBack = new RemainTimeReportCallBack(logic, originalCallBack);
        Map map = new HashMap<>();
        // A local value of 0 or more answers at once with remainderPlayTime, limitStatus and
        // describe. A negative value falls back to the server with one retry, handing the
        // still-empty map and the wrapper to ServerRemainTimeCallBack.
        long localRemainTime = TimeCountManager.getImp().checkLocalRemainTime();
        if (localRemainTime >= 0) {
            String limitStatus = TimeCountManager.getImp().checkLocalLimitStatus();
            MSLog.d(TAG, "local remain time:" + localRemainTime);
            map.put("remainderPlayTime", localRemainTime);
            map.put("limitStatus", limitStatus);
            map.put("describe", TimeCountManager.getImp().getDescribe());
            resultCallBack.onSuccess("local remain time", map);
        } else {
            logic.checkRemainTime(context, 1, new ServerRemainTimeCallBack(logic, map, resultCallBack));
        }
    }


    void onCreate(Activity activity) {

    }

    void onResume(Activity activity) {

    }

    void onPause(Activity activity) {

    }

    /**
     * Time the app went to background while logged in; 0 when no pause is recorded. With 0, the
     * resume gap equals the current epoch time, so the first resume after launch always triggers
     * handleRemainTime.
     */
    private long pauseTime = 0;
    /**
     * Tip text kept only for getTimeLimitTips.
     */
    private String mTimeLimitTips;

    void appOnCreate(final Application application) {
        // The handler runs on the main looper, so pause and resume handling, and every pauseTime
        // update, happen on the main thread in message order: what 1 pauses and what 0 resumes.
        final Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                MSLog.d(TAG, "handleMessage()-> policy -> " + msg.what);

                //登录才处理
                boolean isLogin = (boolean) SDKRouter.getInstance().syncAction(application, "login/isLogined", null);
                if (!isLogin) {
                    return;
                }

                switch (msg.what) {
                    // 暂停计时
                    case 1:
                        // Pausing stops TimeCountManager's count and records when the background
                        // stay began.
                        TimeCountManager.getImp().onPause();
                        pauseTime = System.currentTimeMillis();
                        break;
                    // 恢复计时
                    case 0:
                        TimeCountManager.getImp().onResume();
                        // A background stay longer than 10 s rechecks remaining time for the
                        // activity in msg.obj. Example: paused at 100 000 ms and resumed at 115
                        // 000 ms gives 15 000 > 10 000, so the check runs; resumed at 105 000 ms,
                        // it does not.
                        if (Math.abs(System.currentTimeMillis() - pauseTime) > 10 * 1000) {
                            Activity currentActivity = (Activity) msg.obj;
                            handleRemainTime(currentActivity);
                        } else {
                            MSLog.d(TAG, "handleMessage()-> policy -> 没到时间");
                        }
                        // Cleared after every resume, so a later resume with no recorded pause
                        // measures from 0 and triggers a check.
                        pauseTime = 0;
                        break;
                }
            }
        };

        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mActivityCount++;
                // Only the step from 0 to 1 counts as a return to foreground. The started activity
                // travels in msg.obj for the remain-time check.
                if (mActivityCount == 1) {
                    MSLog.d(TAG, "onActivityStarted()-> policy -> POLICY_TIME_COUNT_RESUME");
                    Message message = new Message();
                    message.what = 0;
                    message.obj = activity;
                    handler.sendMessage(message);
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
                // When the last started activity stops, the app counts as in background and timing
                // pauses.
                if (mActivityCount == 0) {
                    MSLog.d(TAG, "onActivityStopped() -> policy -> POLICY_TIME_COUNT_PAUSE");
                    handler.sendEmptyMessage(1);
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


    void onDestroy(Activity activity) {
        // Passes the destroy on to TimeCountManager; the activity argument is not read.
        TimeCountManager.getImp().onDestroy();
    }


    /**
     * Foreground remain-time check. The body goes to SdkLogReportAspectJ as a
     * HandleRemainTimeClosure holding this, context and the join point, under mssdk_policy
     * start_time_limit.
     */
    @SdkLogReport(eventId = "mssdk_policy", eventParam = "start_time_limit")
    void handleRemainTime(Context context) {
        try {
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, context);
            SdkLogReportAspectJ aspect = SdkLogReportAspectJ.aspectOf();
            Object[] state = {this, context, point};
            aspect.report(new HandleRemainTimeClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void handleRemainTime_aroundBody0(MsPolicyApiLogic logic, Context context, JoinPoint point) {
        MSLog.d(TAG, "handleRemainTime");
        // TimeCountManager rechecks with CHECK_BEFORE_LOGIN_RETRY_TIMES retries and the true flag.
        TimeCountManager.getImp().checkRemainTime(context, CHECK_BEFORE_LOGIN_RETRY_TIMES, true);
    }

    public void setTimeLimitTips(String tips) {
        mTimeLimitTips = tips;
    }

    public String getTimeLimitTips() {
        return mTimeLimitTips;
    }

    /**
     * Posts a play-limit notice chosen by remainderTime.getDescribe(). Each kind is throttled by
     * its own preference key and hours value through notifyByInterval.
     */
    public void playLimit(final Context context, RemainderTime remainderTime) {
        // These calls make sure certificationInfoMap is loaded before a notice is posted.
        isRealNameCertification();
        isMinors();
        try {
            // The map sent with every notice holds limitStatus from getForceTimeLimit and
            // limitReason from getTips. A null remainderTime throws here and is caught below, so
            // no notice goes out.
            final Map map = new HashMap();
            map.put("limitStatus", remainderTime.getForceTimeLimit());
            map.put("limitReason", remainderTime.getTips());
            // describe picks the key and the message id: childManageChildTime 17,
            // childManageAdultTime 16, curfew 11, visitorlimit 5, reallimit 4. Example: curfew
            // with hours 2 posts message 11 only if this player's curfew notice was not saved
            // within the last 2 hours.
            if ("childManageChildTime".equals(remainderTime.getDescribe())) {
                notifyByInterval(context, PolicyConstants.SP_KEY_GET_CHILD_MANAGE_CHILD_TIME,
                        remainderTime.getHours(), new SDKRouterCallBack() {
                            @Override
                            public void onSuccess(String s, Object o) {
                                //通知
                                MsPolicyProvider.policyNotify(new MsldMessage(17,
                                        "child manage child play time limit", map));

                            }

                            @Override
                            public void onFail(int i, String s, Object o) {

                            }
                        });
            } else if ("childManageAdultTime".equals(remainderTime.getDescribe())) {
                notifyByInterval(context, PolicyConstants.SP_KEY_GET_CHILD_MANAGE_ADULT_TIME,
                        remainderTime.getHours(), new SDKRouterCallBack() {
                            @Override
                            public void onSuccess(String s, Object o) {
                                //通知
                                MsPolicyProvider.policyNotify(new MsldMessage(16,
                                        "child manage adult play time limit", map));

                            }

                            @Override
                            public void onFail(int i, String s, Object o) {

                            }
                        });
            } else if ("curfew".equals(remainderTime.getDescribe())) {
                //未成年 宵禁
                notifyByInterval(context, PolicyConstants.SP_KEY_GET_PLAY_INTERVAL_MINORS_CURFEW,
                        remainderTime.getHours(), new SDKRouterCallBack() {
                            @Override
                            public void onSuccess(String s, Object o) {
                                //通知
                                MsPolicyProvider.policyNotify(new MsldMessage(11,
                                        "minors curfew limit", map));

                            }

                            @Override
                            public void onFail(int i, String s, Object o) {

                            }
                        });

            } else if ("visitorlimit".equals(remainderTime.getDescribe())) {
                //游客
                notifyByInterval(context, PolicyConstants.SP_KEY_GET_PLAY_INTERVAL_REALNAME,
                        remainderTime.getHours(), new SDKRouterCallBack() {
                            @Override
                            public void onSuccess(String s, Object o) {
                                //通知
                                MsPolicyProvider.policyNotify(new MsldMessage(5,
                                        "visitor play time limit", map));

                            }

                            @Override
                            public void onFail(int i, String s, Object o) {

                            }
                        });

            } else if ("reallimit".equals(remainderTime.getDescribe())) {
                notifyByInterval(context, PolicyConstants.SP_KEY_GET_PLAY_INTERVAL_MINORS_LIMIT,
                        remainderTime.getHours(), new SDKRouterCallBack() {
                            @Override
                            public void onSuccess(String s, Object o) {
                                //通知
                                MsPolicyProvider.policyNotify(new MsldMessage(4,
                                        "minors play limit", map));


                            }

                            @Override
                            public void onFail(int i, String s, Object o) {

                            }
                        });

            } else {
                // Any other describe, including null, posts nothing.
                MSLog.e(TAG, "remain time describe is empty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 防沉迷支付金额限制-- 支付前 检测逻辑
     * SDKRouterCallBack.onSuccess() 的数据：
     * 0 强制限制支付；1 未到提醒间隔，不强制限制；2 不限制或请求失败
     */
    public void policyLimit(final Context context, Uri uri, final SDKRouterCallBack originCallBack) {
        // Every outcome reaches originCallBack through onSuccess with 0, 1 or 2, passing through
        // PayLimitReportCallBack for the payment_limit report; this method never calls onFail.
        final SDKRouterCallBack limitCallBack = new PayLimitReportCallBack(this, originCallBack);

        // productList is a JSON array in the query string. Only its first element's productId is
        // sent, or null when it can't be read.
        String productList = uri.getQueryParameter("productList");
        String productId = getProductId(productList);
        String payPrice = uri.getQueryParameter("pay_price");
        RequestHelper.getRemainderAmount(context, productId, payPrice, new MsRequestCallback() {
            @Override
            public void onSuccess(int code, String msg, Object object) {
                Gson gson = new Gson();
                RemainderAmount remainderAmount = gson.fromJson((String) object, RemainderAmount.class);
                // enabled 1 means no limit applies, answered with 2.
                if (remainderAmount.getEnabled() == 1) {
                    limitCallBack.onSuccess("no pay limit", 2);
                } else {
                    isRealNameCertification();
                    isMinors();
                    try {
                        final Map map = new HashMap();
                        map.put("limitStatus", remainderAmount.getPaymentLimit());
                        map.put("limitReason", remainderAmount.getTips());
                        // describe picks the key and the message id: nonRealName 7, minors 6,
                        // childManageAdultPay 18, childManageChildPay 19. When the interval has
                        // passed, the notice is posted and 0 forces the limit; otherwise 1 lets
                        // payment proceed without a forced limit.
                        if ("nonRealName".equals(remainderAmount.getDescribe())) {
                            notifyByInterval(context,PolicyConstants.SP_KEY_GET_PAY_INTERVAL_REALNAME,remainderAmount.getHours(),new SDKRouterCallBack(){
                                @Override
                                public void onSuccess(String s, Object o) {
                                    MsPolicyProvider.policyNotify(new MsldMessage(7, "realname pay limit", map));
                                    limitCallBack.onSuccess("force pay limit", 0);
                                }

                                @Override
                                public void onFail(int i, String s, Object o) {
                                    limitCallBack.onSuccess("no force pay limit", 1);
                                }
                            });

                        } else if ("minors".equals(remainderAmount.getDescribe())) {
                            notifyByInterval(context,PolicyConstants.SP_KEY_GET_PAY_INTERVAL_MINORS,remainderAmount.getHours(),new SDKRouterCallBack(){
                                @Override
                                public void onSuccess(String s, Object o) {
                                    MsPolicyProvider.policyNotify(new MsldMessage(6, "minors pay limit", map));
                                    limitCallBack.onSuccess("force pay limit", 0);
                                }

                                @Override
                                public void onFail(int i, String s, Object o) {
                                    limitCallBack.onSuccess("no force pay limit", 1);
                                }
                            });

                        } else if ("childManageAdultPay".equals(remainderAmount.getDescribe())) {
                            notifyByInterval(context,PolicyConstants.SP_KEY_GET_PAY_CHILD_MANAGE_ADULT,remainderAmount.getHours(),new SDKRouterCallBack(){
                                @Override
                                public void onSuccess(String s, Object o) {
                                    MsPolicyProvider.policyNotify(new MsldMessage(18, "child manage adult pay limit", map));
                                    limitCallBack.onSuccess("force pay limit", 0);
                                }

                                @Override
                                public void onFail(int i, String s, Object o) {
                                    limitCallBack.onSuccess("no force pay limit", 1);
                                }
                            });

                        } else if ("childManageChildPay".equals(remainderAmount.getDescribe())) {
                            notifyByInterval(context,PolicyConstants.SP_KEY_GET_PAY_CHILD_MANAGE_CHILD,remainderAmount.getHours(),new SDKRouterCallBack(){
                                @Override
                                public void onSuccess(String s, Object o) {
                                    MsPolicyProvider.policyNotify(new MsldMessage(19, "child manage child pay limit", map));
                                    limitCallBack.onSuccess("force pay limit", 0);
                                }

                                @Override
                                public void onFail(int i, String s, Object o) {
                                    limitCallBack.onSuccess("no force pay limit", 1);
                                }
                            });
                        } else {
                            // An unknown describe, an exception while building the notice, and a
                            // failed request all answer 2, the no-limit value.
                            limitCallBack.onSuccess("no pay limit", 2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        limitCallBack.onSuccess("no pay limit", 2);
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                MSLog.d(TAG, "request remain amount error:" + msg);
                limitCallBack.onSuccess("no pay limit", 2);
            }
        });

    }

    /**
     * Example: [{"productId":"p1"}] gives p1. A null or malformed list, an empty array, or a first
     * element without productId throws inside the try and returns null.
     */
    private String getProductId(String productList) {
        String result = null;
        try {
            JSONArray jsonArray = new JSONArray(productList);
            result = jsonArray.getJSONObject(0).getString("productId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Decides whether a limit notice is due for the current player and remainKey. It answers
     * onSuccess when the notice is due and onFail(200, ...) when not.
     */
    private void notifyByInterval(Context context, String remainKey, float hours, SDKRouterCallBack sdkRouterCallBack) {
        long lastTime = MsPolicyApiLogic.getInstance().getLastLimitNoticeTime(context, remainKey);
        boolean flag = false;
        // A stored time of -1 counts as never shown. hours 0 means no interval, so every call
        // shows, and a negative gap from a clock set backwards also shows. Example: hours 0.5 is 1
        // 800 000 ms, so a notice saved 1 200 000 ms ago is held back.
        if (lastTime != -1) {
            long timeGap = System.currentTimeMillis() - lastTime;
            //0 表示不限间隔
            if (hours != 0) {
                if (timeGap < 0||timeGap >= hours * 60 * 60 * 1000) {
                    flag = true;
                }
            } else {
                flag = true;
            }
        } else {
            flag = true;
        }
        //到了间隔时间 要弹
        if (flag) {
            // The new time is saved and the key reported before the callback runs, so a check made
            // from inside the callback already sees this notice as shown.
            MsPolicyApiLogic.getInstance().saveLimitNoticeTime(context, remainKey);
            reportData(remainKey);
            sdkRouterCallBack.onSuccess("need", true);
        } else {
            MSLog.d(TAG,"时间还没到，爱咋滴咋滴");
            //不要发弹窗
            sdkRouterCallBack.onFail(200, "need", false);
        }
    }


    /**
     * The key joins the player id and remainKey, so each player keeps a separate timestamp per
     * limit kind. A null player id becomes the text null in the key.
     */
    public void saveLimitNoticeTime(Context context, String remainKey) {
        long currentTime = System.currentTimeMillis();
        String playerId = (String) SDKRouter.getInstance().syncAction(context, "login/getPlayerId", null);
        SPUtils.getInstance(PolicyConstants.SP_NAME).put(playerId + remainKey, currentTime);
        MSLog.d(TAG, "save time:" + currentTime + ";key:" + playerId + remainKey);
    }

    public long getLastLimitNoticeTime(Context context, String remainKey) {
        String playerId = (String) SDKRouter.getInstance().syncAction(context, "login/getPlayerId", null);
        long lastTime = SPUtils.getInstance(PolicyConstants.SP_NAME).getLong(playerId + remainKey);
        MSLog.d(TAG, "last time:" + lastTime + ";key:" + playerId + remainKey);
        return lastTime;
    }

    /**
     * Both switches come from getSwitchStatus, so they read false when the router returns null or
     * a non-boolean.
     */
    public boolean isRealNameEnable(Context context) {
        return getSwitchStatus(context, "onlineconfig/isRealNameEnable");
    }

    public boolean isForceRealName(Context context) {
        return getSwitchStatus(context, "onlineconfig/isForceRealName");
    }

    /**
     * 是否已经实名认证
     *
     * @return
     */
    public boolean isRealNameCertification() {
        if (certificationInfoMap.isEmpty()) {
            getCertificationInfo();
        }
        boolean isCertification = false;
        // Channel builds accept the channel's realNameFlag of 1. Others count only a pi of exactly
        // 38 characters as certified, so a pi of 1 or 9 fails here and getRealnameInfo reports it
        // as pending.
        if (MsPolicyProvider.isChannel) {
            MSLog.d(TAG, "isChannel");
            if (!certificationInfoMap.isEmpty() && certificationInfoMap.get("realNameFlag") != null && "1".equals(certificationInfoMap.get("realNameFlag"))) {
                isCertification = true;
            }
        } else {
            if (!certificationInfoMap.isEmpty() && certificationInfoMap.get("pi") != null && certificationInfoMap.get("pi").length() == 38) {
                isCertification = true;
            }
        }
        return isCertification;
    }


    /**
     * 是否是未成年
     *
     * @return
     */

    public boolean isMinors() {
        if (certificationInfoMap.isEmpty()) {
            getCertificationInfo();
        }
        // A map without a minors entry (a channel that gives no certification map still leaves the
        // blank phone entry) counts as not a minor.
        return certificationInfoMap.isEmpty() ? false : "1".equals(certificationInfoMap.get("minors"));
    }

    public String getPi() {
        if (certificationInfoMap.isEmpty()) {
            getCertificationInfo();
        }
        // Channel mode drops pi on load, so this returns an empty string there.
        return (certificationInfoMap.isEmpty() || null == certificationInfoMap.get("pi")) ? "" : certificationInfoMap.get("pi");
    }

    /**
     * Adds to the map without clearing it; updateCertificationInfo clears first. Channel mode
     * copies the channel's map, removes pi and sets phone to empty. Otherwise five router reads
     * fill realNameFlag, minors, age, pi and phone.
     */
    private void getCertificationInfo() {
        if (MsPolicyProvider.isChannel) {
            MSLog.d(TAG, "isChannel");
            Context context = ApplicationCache.get();
            Object certification = SDKRouter.getInstance().syncAction(context, "channelProxy/getPolicyCertification", null);
            if (certification != null) {
                certificationInfoMap.putAll((Map) certification);
                certificationInfoMap.remove("pi");//渠道不要pi
            }
            certificationInfoMap.put("phone", "");//渠道不要phone
        } else {
            Context context = ApplicationCache.get();
            // Flags are stored as the strings 1 or 0. A failed router read gives 0, age 0, or an
            // empty pi or phone.
            String realNameFlag = getSwitchStatus(context, "login/getCertification") ? "1" : "0";
            String minorsFlag = getSwitchStatus(context, "login/isMinor") ? "1" : "0";
            String age = String.valueOf(getAge(context));
            String pi = getZXBPi(context);
            String phone = getPhone(context);
            certificationInfoMap.put("realNameFlag", realNameFlag);
            certificationInfoMap.put("minors", minorsFlag);
            certificationInfoMap.put("age", age);
            certificationInfoMap.put("pi", pi);
            certificationInfoMap.put("phone", phone);
        }
    }



    /**
     * Clears and reloads the snapshot at once, so later checks see the router's current values.
     */
    public void updateCertificationInfo() {
        certificationInfoMap.clear();
        getCertificationInfo();
    }

    /**
     * Returns the live map this class fills, not a copy, so a caller's changes affect every later
     * check.
     */
    public HashMap<String, String> getCertificationInfoMap() {
        if (certificationInfoMap.isEmpty()) {
            getCertificationInfo();
        }
        return certificationInfoMap;
    }

    /**
     * Any exception, including a non-boolean result, is swallowed and gives false.
     */
    private boolean getSwitchStatus(Context context, String routerPath) {
        boolean result = false;
        try {
            Object object = SDKRouter.getInstance().syncAction(context, routerPath, null);
            if (object != null) {
                result = (boolean) object;
            }
        } catch (Exception e) {
        }
        MSLog.d(TAG, "routerPath :" + result);

        return result;
    }

    /**
     * 0 when the router returns null or a non-int; getZXBPi below follows the same pattern with an
     * empty string.
     */
    public int getAge(Context context) {
        int result = 0;
        try {
            Object object = SDKRouter.getInstance().syncAction(context, "login/getAge", null);
            if (object != null) {
                result = (int) object;
            }
        } catch (Exception e) {
        }
        MSLog.d(TAG, "routerPath :" + result);

        return result;
    }
    public String getZXBPi(Context context){
        String result = "";
        try {
            Object object = SDKRouter.getInstance().syncAction(context, "login/getZXBPi", null);
            if (object != null) {
                result = (String) object;
            }
        } catch (Exception e) {
        }
        MSLog.d(TAG, "routerPath :" + result);

        return result;
    }

    /**
     * Only a non-empty phone on the login bean's account is taken. Anything else, including a
     * failed cast, leaves an empty string.
     */
    public String getPhone(Context context) {
        String result = "";
        try {
            MsLoginResultBean loginResultBean = (MsLoginResultBean) SDKRouter.getInstance().syncAction(context, "directAccount/getMsLoginResultBean", null);
            if (loginResultBean != null && loginResultBean.getAccount() != null && !TextUtils.isEmpty(loginResultBean.getAccount().getPhone())) {
                result = loginResultBean.getAccount().getPhone();
            }
        } catch (Exception e) {
            MSLog.e(TAG, e.getMessage());
        }
        MSLog.d(TAG, "routerPath :" + result);

        return result;
    }

    /**
     * 实名认证
     *
     * @param name
     * @param idCard
     */
    @PolicyReport(eventId = "sdk_idAuthentication", eventParam = "idAuthentication_request")
    public void realNameAuthentication(Context context, String name, String idCard, SDKRouterCallBack callBack) {
        // The wrapper sends idAuthentication_request before the request is made. The answer lands
        // in CertificationCallback, which refreshes user info before the caller hears.
        JoinPoint point = Factory.makeJP(ajc$tjp_3, this, this, new Object[]{context, name, idCard, callBack});
        realNameAuthentication_aroundBody7$advice(this, context, name, idCard, callBack, point,
                PolicyReportAspectJ.aspectOf(), (ProceedingJoinPoint) point);
    }

    // PolicyReport 切面上报后执行原方法
    private static final Object realNameAuthentication_aroundBody7$advice(MsPolicyApiLogic logic, Context context,
            String name, String idCard, SDKRouterCallBack callBack, JoinPoint thisJoinPoint,
            PolicyReportAspectJ aspect, ProceedingJoinPoint joinPoint) {
        MSLog.i("d5g-policy-PolicyReportAspectJ", "report: ");
        PolicyReport policyReport = ((MethodSignature) joinPoint.getSignature()).getMethod()
                .getAnnotation(PolicyReport.class);
        if (policyReport == null) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", "report: policyReport为空");
            realNameAuthentication_aroundBody6(logic, context, name, idCard, callBack, joinPoint);
            return null;
        }
        Object[] args = joinPoint.getArgs();
        try {
            if (policyReport.eventId().equalsIgnoreCase("sdk_AntiAddictionNotice")
                    && policyReport.eventParam().equalsIgnoreCase("AntiAddictionNotice_request")) {
                String noticeKey = (String) args[0];
                MSLog.d("d5g-policy-PolicyReportAspectJ", "AntiAddictionNotice : " + noticeKey);
                DlogReport.report(policyReport.eventId(), policyReport.eventParam(), noticeKey, policyReport.extraStr());
                realNameAuthentication_aroundBody6(logic, context, name, idCard, callBack, joinPoint);
                return null;
            }
        } catch (Exception e) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", " fail : " + e);
        }
        DlogReport.report(policyReport.eventId(), policyReport.eventParam(), policyReport.eventParamValue(),
                policyReport.extraStr());
        realNameAuthentication_aroundBody6(logic, context, name, idCard, callBack, joinPoint);
        return null;
    }

    private static final void realNameAuthentication_aroundBody6(MsPolicyApiLogic logic, Context context, String name,
            String idCard, SDKRouterCallBack callBack, JoinPoint point) {
        // CertificationCallback keeps logic, context and callBack for the refresh that follows
        // success.
        RequestHelper.certification(context, name, idCard, "1", new CertificationCallback(logic, context, callBack));
    }

    /**
     * The refresh result reaches callBack only through RefreshUserInfoCallBack.
     */
    final void refreshUserInfo(Context context, final SDKRouterCallBack callBack) {
        Map<String, Object> map = new HashMap<>(2);
        map.put("field", 8);
        map.put("newField", 8);
        String routerPath = "directAccount/refreshUserInfo";
        // Channel builds use the channel proxy unless isLedouLogin is true. That check treats a
        // null answer as true, so an unknown login keeps the directAccount path.
        if (MsPolicyProvider.isChannel && !isLedouLogin(context)) {
            routerPath = "channelProxy/refreshUserInfo";
        }
        SDKRouter.getInstance().action(context, routerPath, map, new RefreshUserInfoCallBack(this, callBack));
    }

    /**
     * Always answers onSuccess with realNameStatus: certified minor 2, certified adult 3,
     * uncertified with pi 9 or 1 gives 5 with the waiting message, and any other uncertified case
     * gives 1. Example: a non-channel user with pi 9 fails the 38-character test and gets 5, while
     * channel mode always has an empty pi and gets 1 when uncertified.
     */
    public void getRealnameInfo(Context context, SDKRouterCallBack callBack) {
        boolean isCertification = isRealNameCertification();
        boolean isMinors = isMinors();
        int age = getAge(context);
        int realNameStatus;
        String msg = "";
        if (isCertification) {
            if (isMinors) {
                realNameStatus = 2;
                msg = "已实名认证，用户未成年";
            } else {
                msg = "已实名认证，用户已成年";
                realNameStatus = 3;
            }
        } else {
            String pi = getPi();
            if ("9".equals(pi) || "1".equals(pi)){
                realNameStatus = 5;
                msg = "根据国家相关规定，未实名注册和登录的用户不得进行游戏，请您耐心等待认证结果。";
            }else {
                realNameStatus = 1;
                msg = "未实名认证";
            }
        }
        Map map = new HashMap();
        map.put("realNameStatus", realNameStatus);
        map.put("msg", msg);
        map.put("age", age);
        callBack.onSuccess("success", map);
    }

    private boolean isLedouLogin(Context context) {
        Object object = SDKRouter.getInstance().syncAction(context, "login/isLedouLogin", null);
        return object != null ? (boolean) object : true;
    }

    public void detectRiskStatus(Context context, int action) {
        MSLog.d(TAG, "detectRiskStatus event:" + action);
        RequestHelper.detectRiskStatus(context, action, new MsRequestCallback<DetectRiskStatusRespBean>() {
            @Override
            public void onSuccess(int code, String s, DetectRiskStatusRespBean object) {
                MSLog.d(TAG, "detectRiskStatus onSuccess:" + object);
                // A notice is posted only when the answer has a config and openDialog is 1:
                // pluginType 1 posts message 14, 3 posts 15, and any other type posts nothing.
                // Failures are only logged.
                if (object != null && object.getConfig() != null && object.getOpenDialog() == 1) {
                    Map map = new HashMap();
                    map.put("limitStatus", "" + object.getConfig().getStatus());
                    map.put("limitReason", object.getConfig().getTips());
                    if (object.getConfig().getPluginType() == 1){
                        MsldNotifyUpdata.get().post(new MsldMessage(14, "POLICY_REAL_PERSON_PHONE_VERIFICATION", map));
                    }else if (object.getConfig().getPluginType() == 3){
                        MsldNotifyUpdata.get().post(new MsldMessage(15, "POLICY_MINORS_PARENTAL_AUTHORIZATION", map));
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg, Object object) {
                MSLog.d(TAG, "detectRiskStatus onFailure code:" + code + ", msg:" + msg);
            }
        });
    }

    /**
     * 监护人短信验证码授权
     */
    public void guardianAuthorization(Context context, Map<String, String> map, final MsRequestCallback requestCallback) {
        // Missing map keys pass null through to the request, and requestCallback gets the server
        // answer directly.
        String mobilePhone = map.get("phoneNumber");
        String verficationCode = map.get("verficationCode");
        String realName = map.get("realName");
        String identificationNumber = map.get("identificationNumber");
        RequestHelper.guardianAuthorization(context,mobilePhone,verficationCode,realName,identificationNumber,requestCallback);
    }

    public void showPrivacyRight(final Context context, final SDKRouterCallBack callBack){
        RequestHelper.getPrivacyRightInfo(context, new MsRequestCallback<PrivacyRightBean>() {
            @Override
            public void onSuccess(int i, String s, PrivacyRightBean privacyRightBean) {
                // Only entries with show 1 go into the dialog. No such entry, or no data at all,
                // answers onFail -11006 with an empty string.
                if (privacyRightBean != null && privacyRightBean.getValue() != null && !privacyRightBean.getValue().isEmpty()){
                    List<PrivacyRightBean.ValueBean> list = new ArrayList<>();
                    for (PrivacyRightBean.ValueBean bean : privacyRightBean.getValue()){
                        if (bean != null && bean.getShow() == 1){
                            list.add(bean);
                        }
                    }
                    if (!list.isEmpty()){
                        PrivacyRightDialog privacyRightDialog = new PrivacyRightDialog(context,callBack);
                        privacyRightDialog.show(list);
                        return;
                    }
                }
                callBack.onFail(-11006, "无有效数据!", "");
            }

            @Override
            public void onFailure(int i, String s, Object o) {
                callBack.onFail(i, s, o);
            }
        });
    }

    public void showThirdInfoShare(final Context context, final SDKRouterCallBack callBack){
        StorageStrategyTool.get().getContent(context, StorageStrategyTool.THIRDINFOSHAREDESC, ThirdInfoSharedBean.class, new SDKRouterCallBack() {
            @Override
            public void onSuccess(final String s, final Object o) {
                MsThreadUtil.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        String content = "";
                        // If the bean is unusable, the failure callback fires and no dialog is
                        // shown. This work runs on the main thread because it builds a dialog.
                        if (o instanceof ThirdInfoSharedBean){
                            ThirdInfoSharedBean bean = (ThirdInfoSharedBean) o;
                            if (bean != null && bean.getValue() != null && !bean.getValue().isEmpty()
                                    && !TextUtils.isEmpty(bean.getValue().get(0).getContext())){
                                content = bean.getValue().get(0).getContext();
                            }else {
                                callBack.onFail(-11006, "无有效数据!", "");
                                return;
                            }
                        } else if (o instanceof String){
                            // A plain String from storage is shown as the content. Any other
                            // object is logged below, and the dialog still opens with empty
                            // content.
                            content = (String) o;
                        } else {
                            MSLog.e(TAG, "showThirdInfoShare fail");
                        }

                        String title = ResourceToolsUtils.getString("ms_sdk_policy_ledou_third_info_share_desc");
                        new RichTextDialog.Builder(context).setTitle(title).setContent(content).setCallBack(callBack).build().show();
                    }
                });
            }

            @Override
            public void onFail(int i, String s, Object o) {
                // A storage failure is only logged, and callBack is not answered.
                MSLog.e(TAG,"no possible, StorageStrategyTool getContent fail");
            }
        });
    }

    public void showPersonalInfo(final Context context, final SDKRouterCallBack callBack){
        RequestHelper.getPersonalInfo(context, new MsRequestCallback<PersonalInfoBean>() {
            @Override
            public void onFailure(int i, String s, Object o) {
                callBack.onFail(i, s, o);
            }

            @Override
            public void onSuccess(int i, String s, PersonalInfoBean personalInfoBean) {
                String title = ResourceToolsUtils.getString("ms_sdk_protocol_tv_private_info_title");
                // The first element's text is the dialog content. Missing or empty data answers
                // onFail -11006 with null data, where showPrivacyRight passes an empty string.
                if (personalInfoBean != null && personalInfoBean.getValue() != null && !personalInfoBean.getValue().isEmpty()
                        && !TextUtils.isEmpty(personalInfoBean.getValue().get(0).getContext())){
                    new RichTextDialog.Builder(context).setTitle(title).setContent(personalInfoBean.getValue().get(0).getContext()).setCallBack(callBack).build().show();
                } else {
                    callBack.onFail(-11006, "无有效数据!", null);
                }
            }
        });
    }

    public void showPersonalAccess(final Context context, final SDKRouterCallBack callBack){
        RequestHelper.getPersonalAccess(context, new MsRequestCallback<PersonalInfoBean>() {
            @Override
            public void onFailure(int i, String s, Object o) {
                callBack.onFail(i, s, o);
            }

            @Override
            public void onSuccess(int i, String s, PersonalInfoBean personalInfoBean) {
                String title = ResourceToolsUtils.getString("ms_sdk_protocol_tv_private_access_title");
                // Same rule as showPersonalInfo, using the personal-access title.
                if (personalInfoBean != null && personalInfoBean.getValue() != null && !personalInfoBean.getValue().isEmpty()
                        && !TextUtils.isEmpty(personalInfoBean.getValue().get(0).getContext())){
                    new RichTextDialog.Builder(context).setTitle(title).setContent(personalInfoBean.getValue().get(0).getContext()).setCallBack(callBack).build().show();
                } else {
                    callBack.onFail(-11006, "无有效数据!", null);
                }
            }
        });
    }

    public void getPopFlag(Context context,final SDKRouterCallBack callBack){
        RequestHelper.getPopFlag(context, new MsRequestCallback<String>() {
            @Override
            public void onSuccess(int i, String s, String s1) {
                callBack.onSuccess(s,s1);
            }

            @Override
            public void onFailure(int i, String s, Object o) {
                callBack.onFail(i,s,o);
            }
        });
    }

    // 防沉迷提醒上报，由切面完成，方法体为空
    @PolicyReport(eventId = "sdk_AntiAddictionNotice", eventParam = "AntiAddictionNotice_request")
    private void reportData(String remainKey) {
        JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this, remainKey);
        // The wrapper matches this method's sdk_AntiAddictionNotice annotation, so it reports
        // remainKey itself (args[0]) as the value, such as the interval key of the notice just
        // shown.
        reportData_aroundBody5$advice(this, remainKey, point, PolicyReportAspectJ.aspectOf(), (ProceedingJoinPoint) point);
    }

    // PolicyReport 切面上报后执行原方法
    private static final Object reportData_aroundBody5$advice(MsPolicyApiLogic logic, String remainKey,
            JoinPoint thisJoinPoint, PolicyReportAspectJ aspect, ProceedingJoinPoint joinPoint) {
        MSLog.i("d5g-policy-PolicyReportAspectJ", "report: ");
        PolicyReport policyReport = ((MethodSignature) joinPoint.getSignature()).getMethod()
                .getAnnotation(PolicyReport.class);
        if (policyReport == null) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", "report: policyReport为空");
            reportData_aroundBody4(logic, remainKey, joinPoint);
            return null;
        }
        Object[] args = joinPoint.getArgs();
        try {
            if (policyReport.eventId().equalsIgnoreCase("sdk_AntiAddictionNotice")
                    && policyReport.eventParam().equalsIgnoreCase("AntiAddictionNotice_request")) {
                String noticeKey = (String) args[0];
                MSLog.d("d5g-policy-PolicyReportAspectJ", "AntiAddictionNotice : " + noticeKey);
                DlogReport.report(policyReport.eventId(), policyReport.eventParam(), noticeKey, policyReport.extraStr());
                reportData_aroundBody4(logic, remainKey, joinPoint);
                return null;
            }
        } catch (Exception e) {
            MSLog.w("d5g-policy-PolicyReportAspectJ", " fail : " + e);
        }
        DlogReport.report(policyReport.eventId(), policyReport.eventParam(), policyReport.eventParamValue(),
                policyReport.extraStr());
        reportData_aroundBody4(logic, remainKey, joinPoint);
        return null;
    }

    private static final void reportData_aroundBody4(MsPolicyApiLogic logic, String remainKey, JoinPoint point) {}

    // 原样抛出受检异常而无需声明
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * INSTANCE is created when getInstance first touches the holder, and class initialization runs
     * that only once.
     */
    private static class InnerClass {
        private static final MsPolicyApiLogic INSTANCE = new MsPolicyApiLogic();
    }

    public static MsPolicyApiLogic getInstance() {
        return MsPolicyApiLogic.InnerClass.INSTANCE;
    }
}
