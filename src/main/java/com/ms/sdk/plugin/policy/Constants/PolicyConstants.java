/*
 * Holds the local-storage keys for policy limits, a server status code for a certification still
 * in progress, and a check that asks the core data router whether the SDK runs in the official
 * environment.
 */
package com.ms.sdk.plugin.policy.Constants;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;

public class PolicyConstants {

    //本地变量名
    public static final String SP_NAME = "policy";

    //延时心跳获取时间间隔key
    public static final String SP_KEY_GET_PLAY_INTERVAL_MINORS_LIMIT  = "MinorsTimeLimit";
    public static final String SP_KEY_GET_PLAY_INTERVAL_MINORS_CURFEW = "MinorsCurfewLimit";
    public static final String SP_KEY_GET_PLAY_INTERVAL_REALNAME      = "NoRealNameTimeLimit";
    public static final String SP_KEY_GET_CHILD_MANAGE_ADULT_TIME        = "childManageAdultTimeLimit";
    public static final String SP_KEY_GET_CHILD_MANAGE_CHILD_TIME        = "childManageChildTimeLimit";

    /**
     * Pay-limit keys, which match the play-time keys above: one for no real name, one for minors,
     * and one each for the child and adult sides of child management.
     */
    public static final String SP_KEY_GET_PAY_INTERVAL_REALNAME = "NoRealNamePayLimit";
    public static final String SP_KEY_GET_PAY_INTERVAL_MINORS = "MinorsPayLimit";
    public static final String SP_KEY_GET_PAY_CHILD_MANAGE_CHILD = "childManageChildPayLimit";
    public static final String SP_KEY_GET_PAY_CHILD_MANAGE_ADULT = "childManageAdultPayLimit";

    //实名认证返回响应状态码
    public static final int SERVICE_ERROR_CODE_CERTIFICATION_IN_PROGRESS = 111129;

    public static boolean isOfficialEnvironment() {
        // The router reply is cast to int, so a null or non-Integer reply throws; env mode 0
        // counts as official and any other value does not.
        return (int) SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getEnvMode", null) == 0;
    }


}
