/*
 * Holds the three update route strings as constants under the update prefix.
 */
package com.ms.sdk.constant.path;

/**
 * Callers copy these compile-time constants when they are compiled.
 */
public class UpdatePath {
    /**
     * 检查是否需要更新包、资源包
     */
    public static final String ROUTE_UPDATE_CHECK_UPDATE = "update/checkUpdate";

    /**
     * 检查是否需要更新资源包
     */
    public static final String ROUTE_UPDATE_CHECK_RESOURCE = "update/checkResource";

    /**
     * 发起更新
     */
    public static final String ROUTE_UPDATE_UPDATE = "update/update";
}
