/*
 * Receives the result a protocol dialog reports through OneTimeResultCallbackMap.
 */
package com.ms.sdk.plugin.protocol.dialog.helper;

public interface IResultHandler {
    void onFinish(PluginResultBean pluginResultBean);
}
