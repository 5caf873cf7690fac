package com.ms.sdk.constant.path;

/**
 * 与fanbook相关
 * fanbook/xxxx
 */
public class FanbookPath {

    /**
     * 第一步 授权验证码
     */
    public static final String ROUTE_FANBOOK_AUTH = "fanbook/auth";

    /**
     * 第一步 授权验证码
     */
    public static final String ROUTE_FANBOOK_APP_AUTH = "fanbook/appAuth";

    /**
     * 第二步：同步游戏数据
     * fanbook/synchronizedGameData
     */
    public static final String ROUTE_FANBOOK_SYNCHRONIZED_GAME = "fanbook/synchronizedGameData";

    /**
     * 进入游戏完成以埋点形式进行后续统计
     * fanbook/enterCompleted
     */
    public static final String ROUTE_FANBOOK_ENTER_COMPLETED = "fanbook/enterCompleted";

    /**
     * 判断是否下载了Fanbook
     * fanbook/isInstall
     */
    public static final String ROUTE_FANBOOK_ISINSTALL = "fanbook/isInstall";

    /**
     * 从Fanbook下载页面打开连接
     * fanbook/openWebURL
     */
    public static final String ROUTE_FANBOOK_OPEN_WEB_URL = "fanbook/openWebURL";

    /**
     * 分享图片
     * fanbook/shareImage
     */
    public static final String ROUTE_FANBOOK_SHARE_IMAGE = "fanbook/shareImage";

    /**
     * 分享链接
     * fanbook/shareLink
     */
    public static final String ROUTE_FANBOOK_SHARE_LINK = "fanbook/shareLink";

    /**
     * 登录群绑定
     * fanbook/bind
     */
    public static final String ROUTE_FANBOOK_BIND = "fanbook/bind";


    /**
     * 登录群绑定查询
     * fanbook/queryBind
     */
    public static final String ROUTE_FANBOOK_QUERY_BIND = "fanbook/queryBind";

    /**
     * 打开应用
     * fanbook/openApp
     */
    public static final String ROUTE_FANBOOK_OPEN_APP = "fanbook/openApp";

    /**
     * 登录接入 获取登录群列表数据
     * fanbook/openZone
     */
    public static final String ROUTE_FANBOOK_OPEN_ZONE = "fanbook/openZone";
}
