/*
 * Drives one payment through the router. execute first asks the policy/paymentLimit route. Unless
 * that answers Integer 0, createOrder picks one of four order requests, copies the answer onto the
 * postcard and records the order in ParamsCache. It then wraps the caller's callback so the
 * payment result submits or closes the order before the caller hears it. Each failure goes to the
 * caller's callback, and the chain then continues with null.
 */
package com.ms.sdk.plugin.payment.logic.pay;

import android.content.Context;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.payment.data.ParamsCache;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * One payment: checks the policy payment limit, creates the server order from the postcard's
 * params, hands the order's values on to the pay target, then submits the order when the payment
 * succeeds or closes it when it fails.
 */
public class MsRealPay {

    private static final String TAG = "PAY:MsRealPay";

    public void execute(final Postcard postcard, final InterceptorCallback callback) {
        // The postcard's own parameter map is passed to the limit check.
        SDKRouter.getInstance().action(postcard.getmActivityContext(), "policy/paymentLimit", postcard.getParameter(), new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
                // 0 强制限制支付; 1 and 2 let the payment go on.
                if (Integer.valueOf(0).equals(data)) {
                    // Only an Integer equal to 0 gets here; null, other numbers or other types go
                    // on to createOrder. The caller gets code -11001 with the check's own message
                    // and data.
                    postcard.getSdkRouterCallBack().onFail(-11001, msg, data);
                    callback.onContinue(null);
                } else {
                    createOrder(postcard, callback);
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg, Object data) {
                // No limit check served (or it failed): the payment is not limited.
                createOrder(postcard, callback);
            }
        });
    }

    private void createOrder(final Postcard postcard, final InterceptorCallback callback) {
        final Context context = postcard.getmActivityContext();
        final Map<String, Object> parameter = postcard.getParameter();
        // The request body is the whole parameter map as one JSON object.
        String params = new JSONObject(parameter).toString();
        MsRequestCallback<String> orderCallback = new MsRequestCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                final String orderNo;
                try {
                    // Every value of the answer (orderNo and the channel's pay values) goes on to
                    // the pay target under the answer's own key.
                    JSONObject order = new JSONObject(data);
                    Iterator<String> keys = order.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        // addParam runs for each key before orderNo is read, so when orderNo is
                        // missing the other keys are already on the postcard.
                        postcard.addParam(key, order.get(key));
                    }
                    orderNo = order.getString("orderNo");
                } catch (Exception e) {
                    // An answer that is not a JSON object or lacks orderNo is reported through
                    // this callback's own onFailure, with -11007 and the raw data.
                    onFailure(-11007, "order data error", data);
                    return;
                }
                MSLog.d(TAG, "order created:" + orderNo);
                // The order stays open in the cache until a payment failure below, a consumed
                // report or polling removes it; a missing playerId is stored as null.
                ParamsCache.putOrder(orderNo, (String) parameter.get("playerId"));
                final SDKRouterCallBack originalSdkRouterCallBack = postcard.getSdkRouterCallBack();
                // The original callback is captured first, then replaced, so the pay target's
                // result passes through this wrapper.
                postcard.setSdkRouterCallBack(new SDKRouterCallBack() {
                    @Override
                    public void onSuccess(String identify, Object data) {
                        // On success the order stays cached and is submitted; on failure it is
                        // removed and closed. Either step happens before the caller is told.
                        commitOrder(context, true, orderNo);
                        originalSdkRouterCallBack.onSuccess(identify, data);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg, Object data) {
                        ParamsCache.removeOrder(orderNo);
                        commitOrder(context, false, orderNo);
                        originalSdkRouterCallBack.onFail(errorCode, errorMsg, data);
                    }
                });
                callback.onContinue(postcard);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                postcard.getSdkRouterCallBack().onFail(code, msg, data);
                callback.onContinue(null);
            }
        };
        // productList must be a non-empty string to pick a product order.
        boolean isProduct = !TextUtils.isEmpty((String) parameter.get("productList"));
        // Only a Boolean true in isPreOrder picks a pre-order, e.g. true with productList set
        // calls createProductPreOrder, while neither set calls createCommonOrder.
        if (Boolean.TRUE.equals(parameter.get("isPreOrder"))) {
            if (isProduct) {
                MsPayRequest.createProductPreOrder(context, params, orderCallback);
            } else {
                MsPayRequest.createCommonPreOrder(context, params, orderCallback);
            }
        } else if (isProduct) {
            MsPayRequest.createProductOrder(context, params, orderCallback);
        } else {
            MsPayRequest.createCommonOrder(context, params, orderCallback);
        }
    }

    /**
     * 提交或关闭订单; the result is only logged.
     */
    private static void commitOrder(Context context, final boolean isSubmit, final String orderNo) {
        // The body holds only the order number, e.g. {"orderNo":"A1"}, and isSubmit chooses submit
        // or close.
        MsPayRequest.commitOrderState(context, isSubmit, new JSONObject(Collections.singletonMap("orderNo", orderNo)).toString(), new MsRequestCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                MSLog.d(TAG, (isSubmit ? "submit " : "close ") + orderNo + ":" + msg);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                MSLog.d(TAG, (isSubmit ? "submit " : "close ") + orderNo + " failed:" + code + " " + msg);
            }
        });
    }
}
