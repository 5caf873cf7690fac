/*
 * Turns Unity payment requests into MSLDSDK payment actions. The four pay entry points build the
 * same base order map: price, player, merchant order number, description, subject, attach, notice
 * URL and player extension. They differ only in adding a one-item product list, a "payIdentify"
 * method id, or both, and the method id also switches the action from "showChargePage" to
 * "startPayByMethodId". Their pay callbacks reduce the outcome to one IMsCallBack result: 0 for
 * completion, -1 for cancel, or the SDK's failure code. The remaining methods report consumed
 * orders, start and stop order polling for a player, and check payment restrictions.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.core.callback.MSLDPayCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;
import java.util.Map;

public class MSUnityPay extends MSUnityBase {

    private static MSUnityPay instance;

    private MSUnityPay() {
        TAG = "MSUnityPay";
    }


    /**
     * Creates the single instance lazily on the first call; later calls return the same object, so
     * its activity and TAG are shared by every caller.
     */
    public static MSUnityPay getInstance() {
        if (instance == null) {
            instance = new MSUnityPay();
        }
        return instance;
    }


    /**
     * Opens the charge page for a plain amount; money is forwarded as a string under "pay_price"
     * without being parsed.
     */
    public void pay( String playerId, String orderNo, String productDes, String subject, String attach, String money
            , String noticeUrl, String playerExtend,IMsCallBack callBack) {

        MSLog.d(TAG,"pay  price ："+money);
        Map<String, Object> map = new HashMap<>();
        map.put("pay_price", money);
        map.put("playerId", playerId);
        map.put("mchOrderNo", orderNo);
        map.put("pay_product_des", productDes);
        map.put("subject", subject);
        map.put("attach", attach);
        map.put("noticeUrl",noticeUrl);
        map.put("playerExtend",playerExtend);

        MSLDSDK.action(activity, "PluginPay/showChargePage", map, new MSLDPayCallback() {
            // Completion maps to code 0 and cancellation to -1, with the same fixed text used as
            // both message and data; when callBack is null the outcome is only logged.
            @Override
            public void onComplete() {
                MSLog.d(TAG,"pay done");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(0,"pay done","pay done",callBack);

                }
            }

            @Override
            public void onCancel() {
                MSLog.d(TAG,"pay onCancel");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(-1,"pay cancel","pay cancel",callBack);
                }

            }

            // The SDK's failure code passes through unchanged, and its message doubles as the data
            // argument because this callback carries no separate payload.
            @Override
            public void onFail(int code, String msg) {
                MSLog.d(TAG,"pay onFail"+code+"/msg:"+msg);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(code,msg,msg,callBack);
                }
            }
        });
    }

    /**
     * Builds the same order map as pay, plus a product list that describes exactly one unit of
     * productID.
     */
    public void productPay( String playerId, String orderNo, String productDes, String subject, String attach, String money, String productID
            , String noticeUrl, String playerExtend, IMsCallBack callBack) {

        MSLog.d(TAG,"productPay  productId ："+productID);
        Map<String, Object> map = new HashMap<>();
        map.put("pay_price", money);
        map.put("playerId", playerId);
        map.put("mchOrderNo", orderNo);
        map.put("pay_product_des", productDes);
        map.put("subject", subject);
        map.put("attach", attach);
        map.put("noticeUrl",noticeUrl);
        map.put("playerExtend",playerExtend);

        // The list is built as a JSON array and sent as a string. For example, productID "gem_100"
        // gives [{"productId":"gem_100","quantity":1}]; quantity is always 1.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("productId", productID);
        jsonObject.addProperty("quantity", 1);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        String productData = jsonArray.toString();
        // The array is stored as text under "productList", so the action receives a string, not a
        // JsonArray.
        map.put("productList", productData);

        MSLDSDK.action(activity, "PluginPay/showChargePage", map, new MSLDPayCallback() {
            @Override
            public void onComplete() {
                MSLog.d(TAG,"pay done");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(0,"pay done","pay done",callBack);

                }
            }

            @Override
            public void onCancel() {
                MSLog.d(TAG,"pay onCancel");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(-1,"pay cancel","pay cancel",callBack);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                MSLog.d(TAG,"pay onFail"+code+"/msg:"+msg);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(code,msg,msg,callBack);
                }
            }
        });
    }

    /**
     * Pays an amount through a given payment method: methodId goes under "payIdentify", and the
     * action is startPayByMethodId instead of the charge page.
     */
    public void payMethodID( String playerId, String orderNo, String productDes, String subject, String attach, String money, String methodId
        , String noticeUrl, String playerExtend, IMsCallBack callBack) {

        MSLog.d(TAG,"payMethodID  price ："+money+" /methodId  :  "+methodId);
        Map<String, Object> map = new HashMap<>();
        map.put("pay_price", money);
        map.put("playerId", playerId);
        map.put("mchOrderNo", orderNo);
        map.put("pay_product_des", productDes);
        map.put("subject", subject);
        map.put("attach", attach);

        // payIdentify is the only key this method adds to the base order map; unlike the product
        // variants, it sends no productList.
        map.put("payIdentify", methodId);

        map.put("noticeUrl",noticeUrl);
        map.put("playerExtend",playerExtend);

        MSLDSDK.action(activity, "PluginPay/startPayByMethodId", map, new MSLDPayCallback() {
            @Override
            public void onComplete() {
                MSLog.d(TAG,"pay done");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(0,"pay done","pay done",callBack);

                }
            }
            @Override
            public void onCancel() {
                MSLog.d(TAG,"pay onCancel");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(-1,"pay cancel","pay cancel",callBack);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                MSLog.d(TAG,"pay onFail"+code+"/msg:"+msg);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(code,msg,msg,callBack);
                }
            }
        });
    }

    /**
     * Combines productPay and payMethodID: the map carries both the single-item productList and
     * payIdentify, and is sent to startPayByMethodId.
     */
    public void productPayMethodID(String playerId, String orderNo, String productDes, String subject, String attach, String money, String productID, String methodId
            , String noticeUrl, String playerExtend, IMsCallBack callBack) {

        MSLog.d(TAG,"productPayMethodID  productId ："+productID+" /methodId  :  "+methodId);
        Map<String, Object> map = new HashMap<>();
        map.put("pay_price", money);
        map.put("playerId", playerId);
        map.put("mchOrderNo", orderNo);
        map.put("pay_product_des", productDes);
        map.put("subject", subject);
        map.put("attach", attach);
        map.put("noticeUrl",noticeUrl);
        map.put("playerExtend",playerExtend);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("productId", productID);
        jsonObject.addProperty("quantity", 1);
        JsonArray jsonArray = new JsonArray();
        jsonArray.add(jsonObject);
        String productData = jsonArray.toString();
        map.put("productList", productData);
        map.put("payIdentify", methodId);

        MSLDSDK.action(activity, "PluginPay/startPayByMethodId", map, new MSLDPayCallback() {
            @Override
            public void onComplete() {
                MSLog.d(TAG,"pay done");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(0,"pay done","pay done",callBack);

                }
            }

            @Override
            public void onCancel() {
                MSLog.d(TAG,"pay onCancel");
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(-1,"pay cancel","pay cancel",callBack);
                }

            }

            @Override
            public void onFail(int code, String msg) {
                MSLog.d(TAG,"pay onFail"+code+"/msg:"+msg);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(code,msg,msg,callBack);
                }
            }
        });
    }

    /* 订单ID */
    public void orderConsumed( String orderID,IMsCallBack callBack) {

        // Reports an order as consumed under the key "orderNo". On success the message string s is
        // sent as both message and data, while on failure the SDK's data object o is passed
        // instead.
        Map<String, Object> map = new HashMap<>();
        map.put("orderNo", orderID);
        MSLDSDK.action(activity, "payment/reportComsumed", map, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 已发货的结果通知成功 s = " + s);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(0,s,s,callBack);
                }
            }

            @Override
            public void onFail(int code, String s, Object o) {
                MSLog.d(TAG, "onFail: 已发货的结果通知失败 code = " + code + "; msg = " + s);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(code,s,o,callBack);
                }
            }
        });
    }

    /**
     * Starts order polling for playerId. No callback is passed, so no result ever reaches the
     * caller.
     */
    public void startOrderPollin(final String playerId) {
        // Double-brace initialisation creates an anonymous HashMap subclass that holds the single
        // playerId entry.
        MSLDSDK.action(activity, "payment/startOrderPollin", new HashMap<String, Object>() {{
            put("playerId", playerId);
        }}, null);
    }

    public void stopOrderPollin() {
        // Sends neither parameters nor a callback, so the call is fire-and-forget.
        MSLDSDK.action(activity, "payment/stopOrderPollin", null, null);
    }

    /* callBack为空 只会判断 */
    public void checkRestriction(final String playerId, IMsCallBack callBack) {
        // Asks the SDK to check payment restrictions for playerId. Success maps to code 0 and
        // failure keeps the SDK code, and both forward the data object o; a null callBack skips
        // the forwarding, leaving only the log lines.
        Map<String, Object> map = new HashMap<>();
        map.put("playerId", playerId);
        MSLDSDK.action(activity, "payment/checkRestriction", map, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 检查支付限高成功 s = " + s);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(0,s,o,callBack);
                }
            }

            @Override
            public void onFail(int code, String s, Object o) {
                MSLog.d(TAG, "onFail: 检查支付限高失败 code = " + code + "; msg = " + s);
                if (callBack!=null)
                {
                    CallBackUtil.onCallBack(code,s,o,callBack);
                }
            }
        });
    }
}
