package com.ms.sdk.base.router.facade.callback;

import com.ms.sdk.base.router.facade.Postcard;

/**
 * onContinue(postcard) goes on with the chain; onContinue(null) and onInterrupt stop it (the
 * interceptor has answered the caller).
 */
public interface InterceptorCallback {
    void onContinue(Postcard postcard);

    /**
     * The router only logs the exception, and the route's callback is never called.
     */
    void onInterrupt(Throwable exception);
}
