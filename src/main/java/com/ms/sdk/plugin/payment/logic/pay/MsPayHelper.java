/*
 * Drives a payment through router actions. showChargePage lets a later action pick the pay method
 * and then re-enters through "PluginPay/startPayByMethodId". startPayByMethodId or channelPay tags
 * the request and fetches payment parameters from the matching service, and msPay hands the
 * prepared postcard to MsRealPay. Each stage wraps the postcard's SDKRouterCallBack, so it sees
 * the result before the caller's callback runs. A static busy flag, cleared by the result or by a
 * 5-second main-thread timer, rejects a second payment started while one is running, and
 * checkPayLimit separately validates a player id and forwards the server's limit answer.
 */
package com.ms.sdk.plugin.payment.logic.pay;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ms.sdk.base.custom.report.sdklog.SdkLogReport;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.payment.data.ParamsCache;
import com.ms.sdk.utils.ToastUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class MsPayHelper {

    private static final String TAG = "PAY:MsPayHelper";

    /**
     * Bound to the main looper, so the timeout reset always runs on the main thread.
     */
    private static Handler hanlder = new Handler(Looper.getMainLooper());

    /**
     * Shared by every payment in the process; it stays true from the moment msPay accepts a
     * request until its result arrives or PAY_MAX_TIME passes.
     */
    private static boolean mPaying = false;
    // 支付过程中的最长超时时间
    private static final long PAY_MAX_TIME = 5 * 1000L;

    /**
     * Replaces the postcard's callback before continuing the interceptor chain, so the action that
     * follows reports to this wrapper instead of to the caller. Its success data is taken as the
     * pay method identifier and starts a second router call, while a failure goes straight to the
     * original callback.
     */
    public static void showChargePage(final Postcard postcard, InterceptorCallback callback) {
        SDKRouterCallBack originalSdkRouterCallBack = postcard.getSdkRouterCallBack();
            postcard.setSdkRouterCallBack(new SDKRouterCallBack() {
                @Override
                public void onSuccess(String identify, Object data) {
                    HashMap<String, Object> parameter = (HashMap<String, Object>) postcard.getParameter();
                    // The success data must be a String here; any other type throws
                    // ClassCastException.
                    parameter.put("payIdentify", (String)data);
                    parameter.put("requestFromDefault","true");
                    SDKRouter.getInstance().action(postcard.getmActivityContext(),
                            "PluginPay/startPayByMethodId",
                            parameter,
                            originalSdkRouterCallBack);
                }

                @Override
                public void onFail(int errorCode, String errorMsg, Object data) {
                    originalSdkRouterCallBack.onFail(errorCode, errorMsg, data);
                }
            });
        // Continues with the same postcard, so the target action runs with the wrapped callback in
        // place.
        callback.onContinue(postcard);
    }

    public static void startPayByMethodId(final Postcard postcard, InterceptorCallback callback) {
        // The service name given to getPaymentParam decides where the parameters come from:
        // "PluginPay/getPaymentParam" here, "channelProxy/getPaymentParam" in channelPay.
        postcard.addParam("serviceIdentify", "idsPayment");
        // 调用主插件
        getPaymentParam("PluginPay", postcard, callback);
    }
    public static void channelPay(final Postcard postcard, InterceptorCallback callback) {
        postcard.addParam("serviceIdentify", "channel");
        // 调用对应渠道
        getPaymentParam("channelProxy", postcard, callback);
    }

    /**
     * 获取该支付渠道所需要的支付参数
     */
    private static void getPaymentParam(String serviceName, final Postcard postcard, final InterceptorCallback callback) {
        SDKRouter.getInstance().action(postcard.getmActivityContext(), serviceName + "/getPaymentParam", (HashMap<String, Object>) postcard.getParameter(), new SDKRouterCallBack() {
            @Override
            @SdkLogReport(eventId = "mssdk_pay", eventParam = "payment_param_success", eventParamValue = "onSuccess")
            public void onSuccess(String identify, Object data) {
                // Copied into payMethodId before payIdentify is overwritten below with the
                // identify returned by the service; reversing the order would lose the method
                // chosen earlier.
                Object payIdentify = postcard.getParameter().get("payIdentify");
                if(payIdentify!=null)
                    postcard.addParam("payMethodId", (String)payIdentify);
                if(data != null){
                    JSONObject jsonObject = (JSONObject)data;
                    // isPreOrder is lifted out as its own parameter and removed from the object,
                    // so clientInfo carries only the remaining client fields.
                    if(jsonObject.has("isPreOrder")){
                        postcard.addParam("isPreOrder", jsonObject.optBoolean("isPreOrder"));
                        jsonObject.remove("isPreOrder");
                    }
                    postcard.addParam("clientInfo", jsonObject);
                    MSLog.d(TAG, "postcard:"+postcard.toString());
                }
                postcard.addParam("payIdentify", identify);
                msPay(postcard, callback);
            }

            @Override
            @SdkLogReport(eventId = "mssdk_pay", eventParam = "payment_param_fail", eventParamValue = "onFailure")
            public void onFail(int errorCode, String errorMsg, Object data) {
                postcard.getSdkRouterCallBack().onFail(errorCode, errorMsg, data);
                // Continuing with null, after the caller has already been told of the failure,
                // ends the chain without running the target action.
                callback.onContinue(null);
            }
        });

    }

    /**
     * 支付操作
     */
    static synchronized void msPay(final Postcard postcard, InterceptorCallback callback) {
        // 防止用户点击过快
        if (mPaying) {
            // The second request fails with -15010 and the chain is interrupted; the running
            // payment, its flag and its timer are left untouched.
            postcard.getSdkRouterCallBack().onFail(-15010, ResourceToolsUtils.getString("ms_sdk_is_paying"), null);
            callback.onInterrupt(null);
            return;
        } else {
            mPaying = true;
        }

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mPaying = false;
            }
        };

        // If no result arrives within 5000 ms, the flag is cleared anyway, so a lost callback
        // cannot block payments for the rest of the process.
        hanlder.postDelayed(runnable, PAY_MAX_TIME);

        SDKRouterCallBack originalSdkRouterCallBack = postcard.getSdkRouterCallBack();
        // Both branches clear the flag and cancel the pending timer before passing the result on,
        // so the next payment can start at once.
        postcard.setSdkRouterCallBack(new SDKRouterCallBack() {
            @Override
            public void onSuccess(String identify, Object data) {
                mPaying = false;
                hanlder.removeCallbacks(runnable);
                originalSdkRouterCallBack.onSuccess(identify, data);
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object data) {
                mPaying = false;
                hanlder.removeCallbacks(runnable);
                // Only error code 99999 also shows its message to the user as a short toast.
                if(errorCode == 99999){
                    ToastUtils.showShort(errorMsg);
                }
                originalSdkRouterCallBack.onFail(errorCode, errorMsg, data);
            }
        });
        // 使用MsRealPay类进行支付
        new MsRealPay().execute(postcard, callback);
    }

    /**
     * 查询服务端支付限制信息
     */
    public static void checkPayLimit(final Context context, final Uri uri, final SDKRouterCallBack callback) {
        final String playerId = uri.getQueryParameter("playerId");
        // A missing or empty playerId fails with -11005 without any network request.
        if(TextUtils.isEmpty(playerId)){
            MSLog.d(TAG, "PAY_PLAYER_ID cannot be empty");
            callback.onFail(-11005, "PAY_PLAYER_ID cannot be empty", null);
            return;
        }
        // Sends both the caller's player id and the platform player id cached for the application.
        MsPayRequest.checkPayLimit(context, playerId, ParamsCache.getPlayerId(ApplicationCache.get()), new MsRequestCallback<String>() {
            @Override
            public void onSuccess(int statusCode, String jsonObject, String msg) {
                // The response body is passed as the first argument (identify), and the server
                // message is passed as data.
                callback.onSuccess(jsonObject, msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage, Object extra) {
                callback.onFail(errorCode, errorMessage, extra);
            }
        });
    }
}
