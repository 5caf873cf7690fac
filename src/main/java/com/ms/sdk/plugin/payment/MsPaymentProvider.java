/*
 * Handles the payment module's router routes around the open orders kept in ParamsCache.
 * reportComsumed removes an order once the server accepts its delivery notice. The loop started by
 * startOrderPollin asks the server every ten seconds which of a player's open orders are paid,
 * removes those and posts PAY_SUCCESS for each. The loop runs on the main looper's Handler, and
 * each start cancels the previous loop first.
 */
package com.ms.sdk.plugin.payment;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.plugin.payment.data.ParamsCache;
import com.ms.sdk.plugin.payment.logic.pay.MsPayHelper;
import com.ms.sdk.plugin.payment.logic.pay.MsPayRequest;

import java.util.List;

import org.json.JSONArray;

/**
 * Router provider of the "payment" module: consumed-order reports, polling of open orders, and
 * the pay-limit check.
 */
public class MsPaymentProvider implements IProvider {

    private static final String TAG = "PAY:MsPaymentProvider";

    // 补单轮询间隔
    private static final long POLL_INTERVAL = 10 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Runnable pollRunnable;

    @Override
    public void load(Context context) {
    }

    /**
     * 上报已消耗订单: tells the server the order's product was delivered.
     */
    public void reportComsumed(Context context, Uri uri, final SDKRouterCallBack callBack) {
        // orderNo is null when the uri has no such parameter.
        final String orderNo = uri.getQueryParameter("orderNo");
        MsPayRequest.noticeOrderProductState(context, orderNo, new MsRequestCallback<String>() {
            @Override
            public void onSuccess(int code, String msg, String data) {
                // The order leaves the cache only on success, so after a failure polling still
                // asks about it.
                ParamsCache.removeOrder(orderNo);
                callBack.onSuccess(msg, data);
            }

            @Override
            public void onFailure(int code, String msg, Object data) {
                callBack.onFail(code, msg, data);
            }
        });
    }

    /**
     * 启动补单: asks now and then every POLL_INTERVAL for the state of the player's open orders,
     * and posts PAY_SUCCESS with the order number of each paid one.
     */
    public void startOrderPollin(final Context context, Uri uri, SDKRouterCallBack callBack) {
        final String playerId = uri.getQueryParameter("playerId");
        // Stopping first keeps at most one loop of this provider on the handler.
        stopOrderPollin(context, uri, callBack);
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // Reposting before anything else keeps the loop going when there are no orders or
                // the request fails; the first run is at once, then every 10 s, e.g. at 0 s, 10 s,
                // 20 s.
                handler.postDelayed(this, POLL_INTERVAL);
                // A null playerId matches every open order.
                List<String> orders = ParamsCache.getOrders(playerId);
                if (orders.isEmpty()) {
                    return;
                }
                MsPayRequest.queryOrderState(context, orders, new MsRequestCallback<String>() {
                    @Override
                    public void onSuccess(int code, String msg, String data) {
                        try {
                            // The answer is read as a JSON array of paid order numbers, e.g.
                            // ["A1","B2"] removes both and posts two PAY_SUCCESS messages.
                            JSONArray paid = new JSONArray(data);
                            for (int i = 0; i < paid.length(); i++) {
                                ParamsCache.removeOrder(paid.getString(i));
                                MsldNotifyUpdata.get().post(new MsldMessage(NotifyCode.PAY_SUCCESS, "pay success", paid.getString(i)));
                            }
                        } catch (Exception e) {
                            // A bad entry stops the loop, but the entries before it were already
                            // removed and posted.
                            MSLog.e(TAG, "order state:" + data);
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, Object data) {
                        MSLog.d(TAG, "order state failed:" + code + " " + msg);
                    }
                });
            }
        };
        handler.post(pollRunnable);
    }

    /**
     * 关闭补单
     */
    public void stopOrderPollin(Context context, Uri uri, SDKRouterCallBack callBack) {
        if (pollRunnable != null) {
            // Only pending runs are removed; a request already sent still delivers its answer.
            handler.removeCallbacks(pollRunnable);
            pollRunnable = null;
        }
    }

    /**
     * 是否有订单限额
     */
    public void checkRestriction(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPayHelper.checkPayLimit(context, uri, callBack);
    }
}
