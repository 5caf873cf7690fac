package com.ms.sdk.plugin.channel.data;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;

/**
 * Endpoint URLs for the channel plugin, each built from one host prefix.
 */
public class UrlConsts {

    /**
     * Resolved once, on class load, through the router.
     */
    private static String HOST = (String) SDKRouter.getInstance().syncAction(
            ApplicationCache.get(), "coreData/getMsHost", null);

    /**
     * 渠道登录
     */
    public static final String URL_THIRD_CHANNEL_LOGIN = HOST + "/ms-account/sdk_/channel/login";

    /**
     * 渠道登录（GS）
     */
    public static final String URL_THIRD_CHANNEL_LOGIN_GS = HOST + "/ms-account/sdk_/channel/gs/login";

    /**
     * 获取登录会话信息
     */
    public static final String URL_GET_USER_SESSION_INFO = HOST + "/ms-account/sdk_/session/info";
}
