/*
 * Asks the server which payment service matches a product for the current player and channel, and
 * passes the raw response text to the callback. The lazily created singleton builds the endpoint
 * URL once, from the router's MS host. A response counts as success only if it parses as JSON
 * containing a serviceIdentify string; otherwise the callback fails with -11007. Errors raised
 * while building the request are reported as -11001.
 */
package com.ms.sdk.plugin.channel.helper;

import android.content.Context;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentSwitchHelper {

    private static final String TAG = "MS-SDK:PaymentSwitchHelper";
    /**
     * Static but assigned in the constructor, so it stays null until getInstance has been called
     * once.
     */
    static String PAYMENT_SWITCH_CONFIG_URL;

    /**
     * Holder idiom: the JVM initialises SINGLETON, and so reads the host, on the first getInstance
     * call.
     */
    private static class SingletonHolder {
        private static final PaymentSwitchHelper SINGLETON = new PaymentSwitchHelper();
    }

    public static PaymentSwitchHelper getInstance() {
        return SingletonHolder.SINGLETON;
    }

    private PaymentSwitchHelper() {
        String host = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getMsHost", null);
        PAYMENT_SWITCH_CONFIG_URL = host + "/ms-pcsys/sdk_/payment/config/switch/matching";
    }

    public void getPaymentSwitchConfig(Context context, String productId, final SDKRouterCallBack callBack) {
        try{
            // Player id and channel identifier come from other router actions; a non-String result
            // throws here and is reported as -11001 by the outer catch.
            String platformPlayerId = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "login/getPlayerId", null);
            String payIdentify = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getChannelIdentifier", null);

            HashMap<String, String> payInfo = new HashMap<>(3);
            payInfo.put("platformPlayerId", platformPlayerId);
            payInfo.put("productId", productId);
            payInfo.put("payIdentify", payIdentify);

            MsRequest.post(context, PAYMENT_SWITCH_CONFIG_URL, payInfo, new MsRequestCallback<String>() {
                @Override
                public void onSuccess(final int code, final String msg, final String result) {
                    try {
                        JSONObject paymentSwitchConfig = new JSONObject(result);
                        // serviceIdentify is only checked and logged; the callback receives the
                        // whole unparsed result string.
                        String serviceIdentify = paymentSwitchConfig.getString("serviceIdentify");
                        MSLog.d(TAG, serviceIdentify);

                        callBack.onSuccess("success", result);
                    } catch (JSONException e) {
                        MSLog.e(TAG, e.getMessage());
                        callBack.onFail(-11007, "JSONException:" + e.getMessage(), result);
                    }
                }

                @Override
                public void onFailure(int code, String msg, Object result) {
                    MSLog.i(TAG, "getPaymentSwitchConfig:" + msg);

                    callBack.onFail(code, msg, result);
                }
            });
        }catch (Exception e){
            MSLog.i(TAG, "getPaymentSwitchConfig:" + e.getMessage());
            callBack.onFail(-11001, "Exception:" + e.getMessage(), "");
        }
    }
}
