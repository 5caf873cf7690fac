/*
 * Builds the full addresses of the product, payment and compliance endpoints by prefixing fixed
 * paths with a host fetched through the router action "coreData/getMsHost". Every constant is
 * computed once, when the class is first loaded, and MsPayRequest posts to these addresses.
 */
package com.ms.sdk.plugin.payment.data;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;

/**
 * Two constants resolve to the same path: the order-state notice and the order product-state
 * notice both end in noticeState/success.
 */
public class UrlConsts {

    /**
     * Read synchronously during class initialization, so every constant below keeps the host
     * returned at that moment; a host that changes later is not picked up by these strings.
     */
    private static String HOST = (String) SDKRouter.getInstance().syncAction(
            ApplicationCache.get(), "coreData/getMsHost", null);

    /**
     * 获取商品信息
     */
    public static final String KAPI_PAYMENT_GET_PRODUCTS = HOST + "/ms-product/sdk_/product-manager/all/products";

    /**
     * 创建普通订单
     */
    public static final String KAPI_CREATE_COMMON = HOST + "/ms-payment/sdk_/order-api/create/common";

    /**
     * 创建商品订单
     */
    public static final String KAPI_CREATE_PRODUCT = HOST + "/ms-payment/sdk_/order-api/create/product";

    /**
     * 创建普通预订单
     */
    public static final String KAPI_CREATE_COMMON_PRE = HOST + "/ms-payment/sdk_/order-api/create/common/pre";

    /**
     * 创建商品预订单
     */
    public static final String KAPI_CREATE_PRODUCT_PRE = HOST + "/ms-payment/sdk_/order-api/create/product/pre";

    /**
     * 提交订单
     */
    public static final String KAPI_ORDER_COMMIT_ORDER = HOST + "/ms-payment/sdk_/order-api/submit";

    /**
     * 关闭订单
     */
    public static final String KAPI_ORDER_CLOSE_ORDER = HOST + "/ms-payment/sdk_/order-api/close";

    /**
     * 通知服务端订单状态
     */
    public static final String KAPI_NOTICE_CLOSE_ORDER = HOST + "/ms-payment/sdk_/order-api/noticeState/success";

    /**
     * 异步通知服务端支付结果
     */
    public static final String KAPI_PAYMENT_NOTICE_ASYNC = HOST + "/ms-payment/sdk_/payment-api/client/notice/async";

    /**
     * 查询服务端订单(计费点)状态
     */
    public static final String KAPI_PAYMENT_QUERY_ORDER_STATE = HOST + "/ms-payment/sdk_/order-api/orderState/success";

    /**
     * 通知服务端订单道具状态
     */
    public static final String KAPI_PAYMENT_NOTICE_ORDER_PRODUCT_STATE = HOST + "/ms-payment/sdk_/order-api/noticeState/success";

    /**
     * 查询服务端支付限制信息
     */
    public static final String KAPI_PAYMENT_CHECK_PAY_LIMIT = HOST + "/ms-compliance/sdk_/payLimit/checkPayLimit";

}
