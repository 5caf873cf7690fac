package com.ms.sdk.constant.path;

/**
 * 广告归因上报 相关的路由表
 */
public class AdPath {
    /**
     * 请求权限
     */
    public static final String ROUTE_AD_REQUEST_PERMISSION = "adTrack/requestPermission";
    /**
     * 登录上报
     */
    public static final String ROUTE_AD_LOGIN = "adTrack/login";
    /**
     * 支付上报
     */
    public static final String ROUTE_AD_PURCHASE = "adTrack/purchase";
    /**
     * 自定义事件上报
     */
    public static final String ROUTE_AD_CUSTOM = "adTrack/custom";
    /**
     * 广告点击上报
     */
    public static final String ROUTE_AD_ADCLICK = "adTrack/adClick";
    /**
     * 注册上报
     */
    public static final String ROUTE_AD_REGISTER = "adTrack/register";
    /**
     * 创建角色上报
     */
    public static final String ROUTE_AD_CREATE_ROLE = "adTrack/createRole";
    /**
     * 等级上报
     */
    public static final String ROUTE_AD_LEVEL = "adTrack/level";
}
