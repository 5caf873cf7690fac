/*
 * Connects the host SDK's router requests to VivoUnionSDK for one channel: init, login, payment,
 * real-name checks, exit, role reporting, the forum jump and reporting delivered ("consumed")
 * orders. Most entry points post their work to a main-looper Handler, so the work runs later and
 * in posting order. setApplication reads channel parameters and registers the miss-order handler,
 * onCreate supplies the Activity that initSDK registers the account callback with, and login
 * stores the callback that the account callback later answers. Shared state links the flows: uid
 * and isLogin come from account events, and sOrderList holds paid orders until reportComsumed
 * reports them. Orders missing from that map are looked up through queryMissOrderResult, whose
 * answer reaches checkOrder.
 */
package com.ms.sdk.plugin.channel.vivo.leisure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ms.sdk.base.custom.report.sdklog.SdkLogInfo;
import com.ms.sdk.base.custom.report.sdklog.SdkLogUtils;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.channel.MsChannelProvider;
import com.ms.sdk.plugin.channel.bean.UserEventData;
import com.ms.sdk.plugin.channel.product.ProductResponse;
import com.ms.sdk.utils.MetaDataUtils;
import com.ms.sdk.utils.SPUtils;
import com.ms.sdk.utils.StringUtils;
import com.vivo.unionsdk.open.DynamicShortcutsCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoConstants;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class MsVivoLeisureLogic {
    private final static String TAG = "vilegevo";
    /**
     * Set only in initChannelParam, true when the channel parameter "vivoDynamic" is the string
     * "true"; onCreate reads it to decide whether to enable dynamic shortcuts.
     */
    private boolean isVivoDynamic;
    /**
     * True after an account login event and false after logout; gotoForum refuses to jump while it
     * is false.
     */
    private boolean isLogin;
    /**
     * Channel uid from the latest login, empty before any login; it is sent as openId and extUid,
     * and reportComsumed needs it to query missed orders.
     */
    private String uid = "";
    /**
     * Default login type and success channel name, replaced by the core-data value once
     * initChannelParam runs.
     */
    private String channelIdentifier = "VIVO_CASUAL";
    private Activity activity;
    private Application application;
    /**
     * Callers waiting for one real-name query; only the caller that finds this list empty starts
     * the query, and the list is cleared once all are answered.
     */
    private List<SDKRouterCallBack> getCertificationCallbackList = new LinkedList<>();
    /**
     * Set by login; account login and cancel events that arrive before any login call are ignored.
     */
    private SDKRouterCallBack loginCallBack;
    private String appID;
    private Handler mainHandler;
    private static final String SDK_VERSION = "4.8.2.0";
    /**
     * Maps the cp order number to the channel transaction number for payments that returned code
     * 0; an entry is removed once reportComsumed reports it.
     */
    private static Map<String, String> sOrderList = new HashMap<>();
    /**
     * Order number of the consumed-report in progress; checkOrder matches batches against it, and
     * notifyComsumeCallback sets it to null.
     */
    String comsumeOrderId = "";
    /**
     * Non-null while a consumed-report is in progress, which makes later requests queue in
     * waitingComsumedList.
     */
    private SDKRouterCallBack repoprtComsumedCallBack;
    /**
     * Reused one-element buffer that holds the transaction number reported straight from
     * sOrderList.
     */
    private List<String> tempOrderList = new LinkedList<>();
    /**
     * Queued {context, uri, callback} triples, replayed one at a time by notifyComsumeCallback.
     */
    private List<Object[]> waitingComsumedList = new LinkedList<>();

    private MsVivoLeisureLogic() {
        MSLog.i(TAG, "channelSDK_vivo_version" + " ==> " + SDK_VERSION);
    }

    /**
     * Holder idiom: the instance is created when SingletonHolder is first touched, and JVM class
     * initialization makes that happen once.
     */
    static MsVivoLeisureLogic getInstance() {
        return MsVivoLeisureLogic.SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final MsVivoLeisureLogic instance = new MsVivoLeisureLogic();
    }

    void setApplication(Application application) {
        // The field must be set before the posted init runs, because that runnable reads
        // application when it executes.
        this.application = application;
        initVivoSDK();
    }

    /**
     * If setApplication ran earlier, its posted init runs first on the same looper, so
     * isVivoDynamic is already read from the channel parameters when this runnable checks it.
     */
    void onCreate(Activity activity) {
        this.activity = activity;
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Privacy consent is passed to the channel only when an agreement version has been
                // stored; without one, neither onPrivacyAgreed nor the shortcut setup happens
                // here.
                if (MsVivoLeisureLogic.isCheckProtocal()) {
                    VivoUnionSDK.onPrivacyAgreed(activity);
                    MSLog.d(TAG, "onPrivacyAgreed");
                    if (isVivoDynamic) {
                        VivoUnionSDK.setDynamicShortcuts(application.getApplicationContext(), true, new DynamicShortcutsCallback() {
                            @Override
                            public void onDynamicShortcutsStatus(int resultCode) {
                                MSLog.i(TAG, "setDynamicShortcuts status: " + resultCode);
                            }
                        });
                    }
                }
            }
        });

    }

    /**
     * Created on first use and bound to the main looper, so every posted runnable runs on the UI
     * thread in FIFO order.
     */
    private Handler mainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * A failure in the first block only logs, so channelIdentifier and appID keep their earlier
     * values; the second block still runs.
     */
    private void initChannelParam(Context context) {
        try {
            channelIdentifier = (String) SDKRouter.getInstance().syncAction(context, "coreData/getChannelIdentifier", null);
            MSLog.d(TAG, "initChannelParam: channelIdentifier = " + channelIdentifier);
            appID = MetaDataUtils.getMetaDataInApp("vivoUnionAppId");
            MSLog.i("initChannelParam", "appID:" + appID);
        } catch (Exception e) {
            MSLog.e(TAG, "initChannelParam error");
        }
        String channelParam = (String) SDKRouter.getInstance().syncAction(context,
                "coreData/getChannelSdkParam",
                new HashMap<String, Object>(0));
        try {
            JSONObject channelParamJO = new JSONObject(StringUtils.getVaildString(channelParam));
            // getString throws JSONException when the key is missing, which is caught below and
            // leaves isVivoDynamic false.
            isVivoDynamic = channelParamJO.getString("vivoDynamic").equals("true");
        } catch (JSONException e) {
            MSLog.e(TAG, e.getMessage());
        }
        MSLog.d(TAG, "channelParam:" + channelParam);
    }

    /**
     * Defaults to "0" when nothing is stored, so the check is false until a non-empty version
     * other than "0" is saved; any exception also yields false.
     */
    static boolean isCheckProtocal() {
        try {
            String agreVersion = SPUtils.getInstance().getString("agreement_version_value", "0");
            boolean isSuc = !TextUtils.isEmpty(agreVersion) && !"0".equals(agreVersion);
            return isSuc;
        } catch (Exception e) {
            MSLog.i(TAG, "isCheckProtocal e:" + e.getMessage());
            return false;
        }
    }

    private void initVivoSDK() {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Parameters are read first so appID and isVivoDynamic are filled before the
                // miss-order handler can receive batches.
                initChannelParam(application);
                try {
                    // After this registration, every answer to queryMissOrderResult is delivered
                    // to mMissOrderEventHandler and so to checkOrder.
                    VivoUnionSDK.registerMissOrderEventHandler(application, mMissOrderEventHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    MSLog.e(TAG, "vivo sdk init failed");
                }
            }
        });
    }

    void initSDK(final SDKRouterCallBack callBack) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Registers with the Activity stored by onCreate, so onCreate has to run
                    // before initSDK.
                    VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
                        @Override
                        public void onVivoAccountLogin(String username, String uid, String userToken) {
                            if (loginCallBack == null) {
                                return;
                            }
                            MsVivoLeisureLogic.this.uid = uid;
                            JSONObject data = new JSONObject();
                            JSONObject custom = new JSONObject();
                            try {
                                custom.put("authtoken", userToken);
                                data.put("loginType", channelIdentifier);
                                data.put("custom", custom);
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                            }
                            isLogin = true;
                            loginCallBack.onSuccess(channelIdentifier, data);
                            try {
                                // Queries missed orders for the new uid and ignores errors; the
                                // answer goes to checkOrder, which completes any consumed-report
                                // that is waiting.
                                VivoUnionSDK.queryMissOrderResult(uid);
                            } catch (Exception e) {
                            }
                            MSLog.d(TAG, " queryMissOrderResult start  ");
                        }

                        @Override
                        public void onVivoAccountLogout(int code) {
                            // Tells the provider to switch account and clears the login flag; uid
                            // keeps the old value until the next login.
                            MsChannelProvider.switchAccount(false);
                            isLogin = false;
                        }

                        @Override
                        public void onVivoAccountLoginCancel() {
                            if (loginCallBack == null) {
                                return;
                            }
                            // A cancelled login is reported as failure -13001.
                            loginCallBack.onFail(-13001, "login cancel", null);
                        }
                    });
                    // Registration is followed by a one-second pause before success is reported;
                    // any exception up to here is reported as -12001 instead.
                    Thread.sleep(1000);
                    callBack.onSuccess("vivo channel sdk init success", null);
                    MSLog.e(TAG, "vivo sdk init callBack");
                } catch (Exception e) {
                    MSLog.e(TAG, "vivo sdk init failed");
                    callBack.onFail(-12001, "vivo channel sdk init fail", null);
                }
            }
        });
    }

    void login(Context context, Uri uri, SDKRouterCallBack callBack) {
        //复制给成员变量，在登录回调时使用
        this.loginCallBack = callBack;
        MSLog.e(TAG, "vivo login");
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> routerParams = new HashMap<>();
                routerParams.put("field", "com.vivo.unionsdk.e.d");
                // Whether this router action succeeds or fails, the same VivoUnionSDK.login call
                // follows; the outcome only changes the log line.
                SDKRouter.getInstance().action(activity, "vivoh/H", routerParams, new SDKRouterCallBack<Object>() {
                    @Override
                    public void onSuccess(String channel, Object data) {
                        try {
                            VivoUnionSDK.login(activity);
                        } catch (Exception e) {
                            MSLog.e(TAG, "vivo sdk login error");
                            if (loginCallBack == null) {
                                return;
                            }
                            // Only an exception thrown by the login call is reported here as
                            // -11001; normal outcomes come through the account callback.
                            loginCallBack.onFail(-11001, "vivo sdk login error", null);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        MSLog.e(TAG, "vivoh no exit");
                        try {
                            VivoUnionSDK.login(activity);
                        } catch (Exception e) {
                            MSLog.e(TAG, "vivo sdk login error");
                            if (loginCallBack == null) {
                                return;
                            }
                            loginCallBack.onFail(-11001, "vivo sdk login error", null);
                        }
                    }

                });

            }
        });
    }

    /**
     * Runs synchronously: openId is the current uid (empty before login), and roleId is added only
     * when the player id is non-empty.
     */
    void getPaymentParam(Context context, Uri uri, SDKRouterCallBack callBack) {
        JSONObject data = new JSONObject();
        try {
            data.put("openId", uid);
            String playerId = (String) SDKRouter.getInstance().syncAction(context, "login/getPlayerId", null);
            if (!TextUtils.isEmpty(playerId)) {
                data.put("roleId", playerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callBack.onSuccess(channelIdentifier, data);
    }

    void pay(final Context context, final Uri uri, final SDKRouterCallBack callBack) {
        MSLog.d(TAG, "pay() called with: context = [" + context + "], uri = [" + uri + "], callBack = [" + callBack + "]");
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // When productResponseList is present, its amount and name replace the
                    // pay_price and productName parameters.
                    String productResponseList = uri.getQueryParameter("productResponseList");
                    String productDesc = StringUtils.getVaildString(uri.getQueryParameter("productDesc"));
                    String productPrice = "";
                    String productName = "";
                    if (productResponseList == null) {
                        // pay_price is in yuan and is converted to fen, for example "6" becomes
                        // "600".
                        productPrice = getVaildPrice(uri.getQueryParameter("pay_price"));
                        productName = StringUtils.getVaildString(uri.getQueryParameter("productName"));
                    } else {
                        ProductResponse productResponse = ProductResponse.createFromString(productResponseList);
                        productPrice = getVaildPrice(productResponse.getAmount().toString());
                        productName = productResponse.getProductName();
                    }

                    String notifyUrl = StringUtils.getVaildString(uri.getQueryParameter("pay_notifyurl"));
                    final String orderId = StringUtils.getVaildString(uri.getQueryParameter("orderNo"));
                    String vivoSignature = StringUtils.getVaildString(uri.getQueryParameter("vivoSignature"));
                    final String price = productPrice;
                    String playerId = ((String) com.ms.sdk.base.router.sdk.SDKRouter.getInstance().syncAction(context, "login/getPlayerId", null));
                    MSLog.d(TAG, "vivo  playerId " + playerId);
                    // appID comes from initChannelParam and uid from the last login; a missing
                    // player id is sent as an empty role id.
                    final VivoPayInfo payInfo = new VivoPayInfo.Builder()
                            .setAppId(appID)
                            .setCpOrderNo(orderId)
                            .setNotifyUrl(notifyUrl)
                            .setOrderAmount(productPrice)
                            .setRoleId(TextUtils.isEmpty(playerId) ? "" : playerId)
                            .setProductDesc(productDesc)
                            .setProductName(productName)
                            .setVivoSignature(vivoSignature)
                            .setExtUid(uid)
                            .build();

                    // The context must be an Activity; otherwise the cast throws and the catch
                    // below reports -11001.
                    VivoUnionSDK.payV2((Activity) context, payInfo, new VivoPayCallback() {
                        @Override
                        public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                            // The order number from the uri and the converted price are captured
                            // by the enclosing runnable for the result.
                            payCallBack(orderId, price, resultCode, orderResultInfo, callBack);
                        }
                    });
                } catch (Exception e) {
                    MSLog.e(TAG, "vivo sdk pay error");
                    callBack.onFail(-11001, "vivo sdk pay error", null);
                }
            }
        });
    }

    /**
     * Maps channel result codes to the router callback: 0 is success, -1 becomes cancel -15006,
     * -100 is also reported as success, and any other code is -11001.
     */
    private void payCallBack(String orderID, String price, int errorCode, OrderResultInfo orderResultInfo, SDKRouterCallBack callBack) {
        MSLog.d(TAG, "payCallBack() called with: orderID = [" + orderID + "], price = [" + price + "], errorCode = [" + errorCode + "], orderResultInfo = [" + orderResultInfo + "], callBack = [" + callBack + "]");
        switch (errorCode) {
            case 0:
                callBack.onSuccess(channelIdentifier, orderID);
                // Only code 0 records the order, keyed by the cp order number returned by the
                // channel; a -100 success is not recorded, so a later consumed-report must query
                // missed orders for it.
                sOrderList.put(orderResultInfo.getCpOrderNumber(), orderResultInfo.getTransNo());
                MSLog.d(TAG, "_sOrderList1_" + sOrderList);
                break;
            case -1:
                callBack.onFail(-15006, "vivo sdk pay cancel", null);
                break;
            case -100:
                callBack.onSuccess(channelIdentifier, orderID);
                break;
            default:
                callBack.onFail(-11001, "vivo sdk pay error", null);
                break;
        }
    }

    /**
     * 价格乘以100并四舍五入转换为分，为空或无法解析时返回"0"。
     */
    private static String getVaildPrice(String price) {
        // For example "6.99" parses to about 698.99998 after multiplying by 100, and rounding
        // gives "699"; "abc" throws and falls through to "0".
        if (com.ms.sdk.base.router.compiler.utils.TextUtils.isEmpty(price)) return "0";
        try {
            return Integer.toString(Math.round(Float.valueOf(price) * 100));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "0";
    }

    void callCertification(Context context, Uri uri, SDKRouterCallBack callBack) {
        MSLog.d(TAG, "callCertification() called with: context = [" + context + "], uri = [" + uri + "], callBack = [" + callBack + "]");
        // Same behaviour as getCertification, with the call logged first.
        getCertification(context, uri, callBack);
    }

    /**
     * 查询实名信息；查询进行中时的后续调用只登记回调，结果统一回调给所有等待者。
     */
    public void getCertification(Context context, Uri uri, final SDKRouterCallBack callBack) {
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The list is changed inside a main-thread runnable; if more than one entry is
                // present, a query is already running and this caller is answered when it
                // finishes.
                getCertificationCallbackList.add(callBack);
                if (getCertificationCallbackList.size() > 1) {
                    MSLog.d(TAG, "第" + getCertificationCallbackList.size() + "次调用");
                    return;
                }
                final Map<String, Object> params = new HashMap<>();
                try {
                    // A non-Activity context makes the cast throw, and every waiter then gets
                    // status 0 from the catch block.
                    VivoUnionSDK.getRealNameInfo((Activity) context, new VivoRealNameInfoCallback() {
                        @Override
                        public void onGetRealNameInfoSucc(boolean realNamed, int age) {
                            // The result is uploaded before the waiters are answered; for example
                            // realNamed true with age 17 gives realNameStatus 2 and minors "1".
                            uploadRealNameInfo(realNamed, age);
                            if (realNamed) {
                                MSLog.d(TAG, "已实名认证");
                                params.put("age", age);
                                if (age >= 18) {
                                    params.put("realNameStatus", 3);
                                    params.put("msg", "已实名认证，用户已成年");
                                } else {
                                    params.put("realNameStatus", 2);
                                    params.put("msg", "已实名认证，用户未成年");
                                }
                            } else { // 未实名认证
                                MSLog.d(TAG, "未实名认证");
                                params.put("realNameStatus", 1);
                                params.put("msg", "未实名认证");
                            }
                            MSLog.d(TAG, "real name:" + params);
                            // Every waiter gets the same params map, and clearing the list lets
                            // the next call start a new query.
                            for (SDKRouterCallBack callBack : getCertificationCallbackList) {
                                if (callBack != null) {
                                    callBack.onSuccess("SCUESS", params);
                                } else {
                                    MSLog.d(TAG, "getCertification callback is null");
                                }
                            }
                            getCertificationCallbackList.clear();
                        }

                        @Override
                        public void onGetRealNameInfoFailed() {
                            // A failed query is still delivered through onSuccess, with
                            // realNameStatus 0 meaning unknown.
                            params.put("realNameStatus", 0);
                            params.put("msg", "unknow");
                            MSLog.d(TAG, "real name:" + params);
                            for (SDKRouterCallBack callBack : getCertificationCallbackList) {
                                if (callBack != null) {
                                    callBack.onSuccess("SCUESS", params);
                                } else {
                                    MSLog.d(TAG, "getCertification callback is null");
                                }
                            }
                            getCertificationCallbackList.clear();
                        }
                    });
                } catch (Exception e) {
                    // A query that throws is reported the same way as a failed one, so waiters are
                    // not left waiting.
                    params.put("realNameStatus", 0);
                    params.put("msg", "unknow");
                    MSLog.d(TAG, "real name:" + params);
                    for (SDKRouterCallBack callBack : getCertificationCallbackList) {
                        if (callBack != null) {
                            callBack.onSuccess("SCUESS", params);
                        } else {
                            MSLog.d(TAG, "getCertification callback is null");
                        }
                    }
                    getCertificationCallbackList.clear();
                }
            }
        });
    }

    private void uploadRealNameInfo(boolean realNamed, int age) {
        MSLog.i(TAG, "upload real name info: isRealName: " + realNamed + ", age: " + age);
        UserEventData data = new UserEventData();
        // Age and minors are sent only for real-named users; age 18 gives minors "0".
        if (realNamed) {
            data.realNameFlag = "1";// 0=未实名,1=实名认证
            data.age = String.valueOf(age);
            data.minors = age < 18 ? "1" : "0";
        } else {
            data.realNameFlag = "0";
        }
        MsChannelProvider.userEventDataUpload(data);
    }

    void exit(Context context, final SDKRouterCallBack callBack) {
        final Activity activity = (Activity) context;
        mainHandler().post(new Runnable() {
            @Override

            public void run() {
                try {
                    // Confirming the exit dialog reports success, and cancelling it reports
                    // -13001.
                    VivoUnionSDK.exit(activity, new VivoExitCallback() {
                        @Override
                        public void onExitCancel() {
                            callBack.onFail(-13001, "exit cancel", null);
                        }

                        @Override
                        public void onExitConfirm() {
                            callBack.onSuccess("exit success", null);
                        }
                    });
                } catch (Exception e) {
                    // An exception here is treated as a confirmed exit, so the caller still
                    // proceeds to exit.
                    callBack.onSuccess("exit success", null);
                }
            }
        });
    }


    void reportRoleInfo(Context context, final Uri uri, SDKRouterCallBack callBack) {
        MSLog.d(TAG, "reportRoleInfo() called with: context = [" + context + "], uri = [" + uri + "], callBack = [" + callBack + "]");
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Missing role or server parameters are read through getVaildString before the
                // role info is built.
                String roleID = StringUtils.getVaildString(uri.getQueryParameter("data_role_id"));
                String roleLv = StringUtils.getVaildString(uri.getQueryParameter("data_role_level"));
                String roleName = StringUtils.getVaildString(uri.getQueryParameter("data_role_name"));
                String serviceID = StringUtils.getVaildString(uri.getQueryParameter("data_server_id"));
                String serviceName = StringUtils.getVaildString(uri.getQueryParameter("data_server_name"));
                try {
                    VivoRoleInfo roleInfo = new VivoRoleInfo(roleID, roleLv, roleName, serviceID, serviceName);
                    VivoUnionSDK.reportRoleInfo(roleInfo);
                    // Success is reported as soon as reportRoleInfo returns; any exception becomes
                    // -11001.
                    callBack.onSuccess("report success", null);
                } catch (Exception e) {
                    MSLog.e(TAG, "vivo sdk report roleInfo error");
                    callBack.onFail(-11001, "vivo sdk report roleInfo error", null);
                }
            }
        });
    }

    /**
     * 跳转vivo社区
     */
    void gotoForum(Context context, Uri uri, SDKRouterCallBack callBack) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The jump is attempted only while an account login is active; otherwise
                    // -11001 is reported.
                    if (!isLogin) {
                        callBack.onFail(-11001, "未登录", null);
                        return;
                    }
                    VivoUnionSDK.jumpTo(VivoConstants.JumpType.FORUM);
                    callBack.onSuccess("OK", null);
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.onFail(-11001, "goto forum failed: " + e.getMessage(), null);
                }
            }
        });
    }

    //----------------------------------漏单--------------------------------------////

    public void reportComsumed(Context context, Uri uri, SDKRouterCallBack callBack) {
        // While an earlier request waits for its miss-order answer, this one waits its turn.
        synchronized (waitingComsumedList) {
            // The busy check and the claim happen under one lock, so only one request owns
            // repoprtComsumedCallBack; queued requests are replayed by notifyComsumeCallback.
            if (repoprtComsumedCallBack != null) {
                waitingComsumedList.add(new Object[]{context, uri, callBack});
                return;
            }
            this.repoprtComsumedCallBack = callBack;
        }
        // orderNo is the cp order number, the same key that payCallBack used in sOrderList.
        comsumeOrderId = uri.getQueryParameter("orderNo");
        MSLog.i(TAG, "comsumeOrderId" + comsumeOrderId);
        SdkLogUtils.info(new SdkLogInfo("channel_reportComsumed", "request", "vivo", comsumeOrderId));
        MSLog.i(TAG, "_sOrderList_" + sOrderList);
        //如果要上传订单
        if (com.ms.sdk.base.router.compiler.utils.TextUtils.isEmpty(comsumeOrderId)) {
            notifyComsumeCallback(false, "订单号为空");
        } else if (sOrderList.isEmpty() || !sOrderList.containsKey(comsumeOrderId)) {
            // The order is not in the map, so missed orders are queried; the request stays open
            // until checkOrder answers, and later requests queue meanwhile.
            if (!com.ms.sdk.base.router.compiler.utils.TextUtils.isEmpty(uid)) {
                //发送查询
                VivoUnionSDK.queryMissOrderResult(uid);
                MSLog.d(TAG, " queryMissOrderResult start  ");
            } else {
                // Without a uid no query can be made, so the request fails at once and the queue
                // moves on.
                notifyComsumeCallback(false, " uid  is null  " + comsumeOrderId);
            }
        } else {
            // Example: with sOrderList {"A": "T1"} and orderNo "A", ["T1"] is reported, "A" is
            // removed so it is not reported twice, and success is returned synchronously.
            tempOrderList.clear();
            tempOrderList.add(sOrderList.get(comsumeOrderId));
            MSLog.i(TAG, "tempOrderList" + tempOrderList);
            VivoUnionSDK.reportOrderComplete(tempOrderList);
            sOrderList.remove(comsumeOrderId);
            notifyComsumeCallback(true, " report order  " + comsumeOrderId);
            MSLog.i(TAG, "_sOrderList2_" + sOrderList);
        }
    }

    /**
     * Called once per request. It clears the callback and the order id afterwards, so later
     * batches from the handler find no callback and no order to match, then starts the next
     * waiting request.
     */
    private void notifyComsumeCallback(boolean result, String masgInfo) {
        SdkLogUtils.info(new SdkLogInfo("channel_reportComsumed", "respond", "vivo", "result=" + result + ",msg=" + masgInfo));
        MSLog.i(TAG, masgInfo);
        // The callback runs before the state is cleared; a null callback, as for a batch that
        // arrives with no request pending, only logs.
        if (repoprtComsumedCallBack != null) {
            if (result) {
                repoprtComsumedCallBack.onSuccess(masgInfo, "");
            } else {
                repoprtComsumedCallBack.onFail(-11001, masgInfo, "");
            }
        }
        Object[] next;
        // Ending the request and taking the next queued one happen under the lock so a concurrent
        // reportComsumed cannot claim the slot in between.
        synchronized (waitingComsumedList) {
            this.repoprtComsumedCallBack = null;
            comsumeOrderId = null;
            next = waitingComsumedList.isEmpty() ? null : waitingComsumedList.remove(0);
        }
        if (next != null) {
            // The replay runs outside the lock and may finish synchronously, which then replays
            // the next queued request in turn.
            reportComsumed((Context) next[0], (Uri) next[1], (SDKRouterCallBack) next[2]);
        }
    }

    /**
     * Registered in initVivoSDK; it receives the batches for both the login-time query and
     * reportComsumed's query.
     */
    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List orderResultInfos) {
            MSLog.i(TAG, "registerOrderResultEventHandler: " + "orderResultInfos = " + orderResultInfos);
            checkOrder(orderResultInfos);
        }
    };

    public void checkOrder(List<OrderResultInfo> orderResultInfos) {
        // An empty or null batch ends the current request with a failure.
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            notifyComsumeCallback(false, " list  is null  " + comsumeOrderId);
            return;
        }
        List<String> list = new ArrayList<>();
        for (int i = 0; i < orderResultInfos.size(); i++) {
            //上报内容：当前厂商侧 OrderResultInfo 中 orderResultInfo.getTransNo() 的值。
            OrderResultInfo orderResultInfo = orderResultInfos.get(i);
            // Only entries whose cp order number equals comsumeOrderId are kept; when it is null,
            // nothing matches and the request fails below.
            if (orderResultInfo != null && orderResultInfo.getCpOrderNumber().equals(comsumeOrderId)) {
                list.add(orderResultInfo.getTransNo());
            } else {
                MSLog.d(TAG, "OrderResultInfo is null or OrderResultInfo is drop");
            }
        }
        // Example: the batch [{cp "A", trans "T1"}, {cp "B", trans "T2"}] with comsumeOrderId "B"
        // reports ["T2"] and answers success.
        if (list.size() > 0) {
            VivoUnionSDK.reportOrderComplete(list);
            notifyComsumeCallback(true, " report order  " + list);
        } else {
            notifyComsumeCallback(false, " order  is empty ");
        }

    }


}
