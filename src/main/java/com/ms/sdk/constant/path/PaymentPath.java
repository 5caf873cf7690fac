/*
 * Holds the payment route strings as public static final String constants, each written as a
 * prefix, a slash and an action name. Two routes use the PluginPay prefix and the other seven use
 * payment.
 */
package com.ms.sdk.constant.path;

/**
 * Each field is a compile-time String constant, so code that uses it copies its value when that
 * code is compiled; changing a value here means rebuilding those callers.
 */
public class PaymentPath {
    /**
     * 支付宝、微信、华为之类支付
     */
    public static final String ROUTE_PAY_BY_METHOD_ID = "PluginPay/startPayByMethodId";

    /**
     * m豆、M币或支付宝、微信之类自定义支付
     */
    public static final String ROUTE_PAY_CHARGE = "PluginPay/showChargePage";

    /**
     * 上报已消耗订单
     */
    public static final String ROUTE_PAY_REPORT_COMSUMED = "payment/reportComsumed";

    /**
     * 是否有订单限额
     */
    public static final String ROUTE_PAY_CHECK_RESTRICTION = "payment/checkRestriction";

    /**
     * 获取商品列表
     */
    public static final String ROUTE_GET_PRODUCT_LIST = "payment/getProductList";

    /**
     * 检查是否已支付
     */
    public static final String ROUTE_IS_PRODUCTS_PAID = "payment/isProductPaid";

    /**
     * 检测商品是否已购买 老接口
     */
    public static final String ROUTE_IS_PRODUCTS_PAID_OLD = "payment/isProductPaidOLD";

    /**
     * 启动补单
     */
    public static final String ROUTE_START_ORDER_POLLIN = "payment/startOrderPollin";

    /**
     * 关闭补单
     */
    public static final String ROUTE_STOP_ORDER_POLLIN = "payment/stopOrderPollin";
}
