/*
 * Routes three pay paths to their MsPayHelper step, handing over the postcard and the interceptor
 * callback so the helper decides how the chain goes on. Any other module path is passed on
 * unchanged.
 */
package com.ms.sdk.plugin.payment;

import android.content.Context;

import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.facade.template.IInterceptor;
import com.ms.sdk.constant.path.ChannelPath;
import com.ms.sdk.constant.path.PaymentPath;
import com.ms.sdk.plugin.payment.logic.pay.MsPayHelper;

/**
 * Router interceptor that sends the pay routes to their MsPayHelper step and lets every other
 * route through.
 */
public class PayInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Matching is by exact string equality on the postcard's module path only.
        String module = postcard.getModulePath();
        if (PaymentPath.ROUTE_PAY_CHARGE.equals(module)) {
            MsPayHelper.showChargePage(postcard, callback);
        } else if (PaymentPath.ROUTE_PAY_BY_METHOD_ID.equals(module)) {
            MsPayHelper.startPayByMethodId(postcard, callback);
        } else if (ChannelPath.ROUTE_CHANNEL_PROXY_PAY.equals(module)) {
            MsPayHelper.channelPay(postcard, callback);
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void load(Context context) {
    }
}
