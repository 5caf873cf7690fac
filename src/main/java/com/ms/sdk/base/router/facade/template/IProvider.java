package com.ms.sdk.base.router.facade.template;

import android.content.Context;

/**
 * A module's provider: created once by the router and loaded at app start.
 */
public interface IProvider {
    /**
     * Called once per app start, after every provider and interceptor has been created, in route
     * table order.
     */
    void load(Context context);
}
