/*
 * Wraps each payment endpoint in UrlConsts as a single POST through MsRequest, with results
 * returned only through the given MsRequestCallback. The order creation and order state methods
 * send the caller's string as the body unchanged. The query, product notice and pay-limit methods
 * first build a small JSON object and send its text.
 */
package com.ms.sdk.plugin.payment.logic.pay;

import android.content.Context;

import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.plugin.payment.data.UrlConsts;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsPayRequest {

    public static void createCommonOrder(Context context, String params, MsRequestCallback requestCallback) {
        MsRequest.post(context, UrlConsts.KAPI_CREATE_COMMON, params, requestCallback);
    }

    public static void createProductOrder(Context context, String params, MsRequestCallback requestCallback) {
        MsRequest.post(context, UrlConsts.KAPI_CREATE_PRODUCT, params, requestCallback);
    }

    public static void createCommonPreOrder(Context context, String params, MsRequestCallback requestCallback) {
        MsRequest.post(context, UrlConsts.KAPI_CREATE_COMMON_PRE, params, requestCallback);
    }

    public static void createProductPreOrder(Context context, String params, MsRequestCallback requestCallback) {
        MsRequest.post(context, UrlConsts.KAPI_CREATE_PRODUCT_PRE, params, requestCallback);
    }

    public static void commitOrderState(Context context, boolean isSubmit, String orderNo, MsRequestCallback requestCallback) {
        // isSubmit chooses between the submit and close endpoints; the same order number body goes
        // to either one.
        if(isSubmit){
            MsRequest.post(context, UrlConsts.KAPI_ORDER_COMMIT_ORDER, orderNo, requestCallback);
        } else {
            MsRequest.post(context, UrlConsts.KAPI_ORDER_CLOSE_ORDER, orderNo, requestCallback);
        }
    }


    public static void asyncNoticeOrderState(Context context, String orderNo, MsRequestCallback requestCallback) {
        MsRequest.post(context, UrlConsts.KAPI_PAYMENT_NOTICE_ASYNC, orderNo, requestCallback);
    }

    public static void queryOrderState(Context context, List<String> orderNoList, MsRequestCallback requestCallback){
        // Sent as {"orderNoList":[...]} with the order numbers in list order, for example
        // {"orderNoList":["a1","b2"]}.
        JSONArray jsonArray = new JSONArray(orderNoList);
        JSONObject msParam = new JSONObject();
        try {
            msParam.put("orderNoList", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MsRequest.post(context, UrlConsts.KAPI_PAYMENT_QUERY_ORDER_STATE, msParam.toString(), requestCallback);
    }


    public static void noticeOrderProductState(Context context, String orderNo, MsRequestCallback requestCallback){
        JSONObject msParam = new JSONObject();
        try {
            // The body becomes {"orderNo":"..."} and is sent as its text.
            msParam.put("orderNo", orderNo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 此接口入参为String，而非JSONObject
        MsRequest.post(context, UrlConsts.KAPI_PAYMENT_NOTICE_ORDER_PRODUCT_STATE, msParam.toString(), requestCallback);
    }


    public static void checkPayLimit(Context context, String playerId, String platformPlayerId, MsRequestCallback requestCallback) {
        JSONObject msParam = new JSONObject();
        try {
            // The body carries both ids, e.g. {"playerId":"p1","platformPlayerId":"..."}; putting
            // a null value removes that key rather than sending it.
            msParam.put("playerId", playerId);
            msParam.put("platformPlayerId", platformPlayerId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MsRequest.post(context, UrlConsts.KAPI_PAYMENT_CHECK_PAY_LIMIT, msParam.toString(), requestCallback);
    }
}
