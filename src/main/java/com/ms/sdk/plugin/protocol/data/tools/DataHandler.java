/*
 * One step in a chain of handlers; setNext returns its argument so that calls can be chained.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

public interface DataHandler {

    void handle(DataRequest dataRequest, SDKRouterCallBack sdkRouterCallBack);

    DataHandler setNext(DataHandler nextDataHandler);
}
