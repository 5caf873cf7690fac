package com.ms.sdk.base.router.facade.template;

import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;

/**
 * Runs before an asynchronous route reaches its provider.
 */
public interface IInterceptor extends IProvider {
    /**
     * The route goes on only when callback.onContinue gets a postcard. If neither method is
     * called, the provider is never reached.
     */
    void process(Postcard postcard, InterceptorCallback callback);
}
