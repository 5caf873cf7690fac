package com.ms.sdk.plugin.payment.data;

import android.content.Context;

import com.ms.sdk.base.router.sdk.SDKRouter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Values the payment plugin reads while paying: the platform player id, and the orders placed in
 * this run that are still open (not closed and not yet reported consumed), with their player.
 */
public class ParamsCache {

    /**
     * In memory only and guarded by the class lock. Insertion order keeps getOrders oldest first.
     */
    private static final Map<String, String> openOrders = new LinkedHashMap<>();

    /**
     * 平台玩家id, as the login plugin holds it (null before a login).
     */
    public static String getPlayerId(Context context) {
        return (String) SDKRouter.getInstance().syncAction(context, "login/getPlayerId", null);
    }

    public static synchronized void putOrder(String orderNo, String playerId) {
        openOrders.put(orderNo, playerId);
    }

    public static synchronized void removeOrder(String orderNo) {
        openOrders.remove(orderNo);
    }

    /**
     * The open orders of the given game player.
     */
    public static synchronized List<String> getOrders(String playerId) {
        List<String> orders = new ArrayList<>();
        for (Map.Entry<String, String> order : openOrders.entrySet()) {
            // A null playerId matches every order; an order put with a null player matches only a
            // null query.
            if (playerId == null || playerId.equals(order.getValue())) {
                orders.add(order.getKey());
            }
        }
        return orders;
    }
}
