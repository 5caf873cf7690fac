/*
 * Chooses which stored host values become the active ones. It copies the value of the env-specific
 * key into KEY_MS_HOST, and that of the matching pure key into KEY_MS_HOST_PURE. It must run after
 * the config values are in ParamsWrapper, since it only copies whatever is there.
 */
package com.ms.sdk.core.data;

import com.ms.sdk.constant.param.SdkParam;
import com.ms.sdk.core.env.MsEnvClient;

/**
 * Picks the backend host for the env mode from the ms_host_* keys.
 */
public class MsHost {

    public static void initHost() {
        String host;
        String pure;
        // Test, sandbox and develop each select their own pair of keys. Any other mode value falls
        // to the online pair.
        switch (MsEnvClient.getInstance().getEnvMode()) {
            case MsEnvClient.TEST_MODE:
                host = SdkParam.KEY_MS_HOST_TEST;
                pure = SdkParam.KEY_MS_HOST_PURE_TEST;
                break;
            case MsEnvClient.SANDBOX_MODE:
                host = SdkParam.KEY_MS_HOST_SANDBOX;
                pure = SdkParam.KEY_MS_HOST_PURE_SANDBOX;
                break;
            case MsEnvClient.DEVELOP_MODE:
                host = SdkParam.KEY_MS_HOST_DEVELOP;
                pure = SdkParam.KEY_MS_HOST_PURE_DEVELOP;
                break;
            default:
                host = SdkParam.KEY_MS_HOST_ONLINE;
                pure = SdkParam.KEY_MS_HOST_PURE_ONLINE;
                break;
        }
        // For example, TEST_MODE copies the value stored under KEY_MS_HOST_TEST into KEY_MS_HOST.
        // A missing source key stores null there, replacing any earlier host.
        ParamsWrapper.get().put(SdkParam.KEY_MS_HOST, ParamsWrapper.get().getParam(host));
        ParamsWrapper.get().put(SdkParam.KEY_MS_HOST_PURE, ParamsWrapper.get().getParam(pure));
    }
}
