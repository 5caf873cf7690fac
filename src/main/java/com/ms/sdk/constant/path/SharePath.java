package com.ms.sdk.constant.path;

/**
 * 分享相关路由
 */
public class SharePath {

    /**
     * 获取微信AppId
     */
    public static final String ROUTE_GET_WX_APP_ID = "coreData/getWxAppID";

    /**
     * 分享 网页
     */
    public static final String ROUTE_SHARE_WEBPAGE = "share/webpage";

    /**
     * 分享视频
     */
    public static final String ROUTE_SHARE_VIDEO = "share/video";

    /**
     * 分享图片
     */
    public static final String ROUTE_SHARE_IMAGE = "share/image";

    /**
     * 分享 小程序
     */
    public static final String ROUTE_SHARE_MINI_PROGRAM = "share/miniProgram";

    /**
     * 分享 调起小程序
     */
    public static final String ROUTE_SHARE_LAUNCH_MINI_PROGRAM = "share/launchminiProgram";

    /**
     * 分享是否安装
     */
    public static final String ROUTE_SHARE_ISINSTALL = "share/isInstall";

    /**
     * 微信分享 分享 网页
     */
    public static final String ROUTE_WECHAT_SHARE_WEBPAGE = "wechatShare/webpage";

    /**
     * 微信分享 分享 小程序
     */
    public static final String ROUTE_WECHAT_SHARE_MINI_PROGRAM = "wechatShare/miniProgram";

    /**
     * 微信分享 分享 调起小程序
     */
    public static final String ROUTE_WECHAT_SHARE_LAUNCH_MINI_PROGRAM = "wechatShare/launchMiniProgram";

    /**
     * 微信分享 分享 图片
     */
    public static final String ROUTE_WECHAT_SHARE_IMAGE = "wechatShare/image";

    /**
     * QQ分享 分享 网页
     */
    public static final String ROUTE_QQ_SHARE_WEBPAGE = "qqShare/webpage";

    /**
     * QQ分享 分享 图片
     */
    public static final String ROUTE_QQ_SHARE_IMAGE = "qqShare/image";

    /**
     * 新浪分享 分享 网页
     */
    public static final String ROUTE_WEIBO_SHARE_WEBPAGE = "weiboShare/webpage";

    /**
     * 新浪分享 分享 图片
     */
    public static final String ROUTE_WEIBO_SHARE_IMAGE = "weiboShare/image";

    /**
     * facebook 分享 分享 网页
     */
    public static final String ROUTE_FACEBOOK_SHARE_WEBPAGE = "facebookShare/webpage";

    /**
     * facebook 分享 分享 图片
     */
    public static final String ROUTE_FACEBOOK_SHARE_IMAGE = "facebookShare/image";

    /**
     * 抖音分享 分享 网页
     */
    public static final String ROUTE_DOUYIN_SHARE_WEBPAGE = "douyinShare/webpage";

    /**
     * 抖音分享 分享 视频
     */
    public static final String ROUTE_DOUYIN_SHARE_VIDEO = "douyinShare/video";

    /**
     * 抖音分享 分享 图片
     */
    public static final String ROUTE_DOUYIN_SHARE_IMAGE = "douyinShare/image";

    /**
     * 抖音开放平台分享 分享 网页
     */
    public static final String ROUTE_DOUYIN_OPEN_SHARE_WEBPAGE = "douyinOpenShare/webpage";

    /**
     * 抖音开放平台分享 分享 视频
     */
    public static final String ROUTE_DOUYIN_OPEN_SHARE_VIDEO = "douyinOpenShare/video";

    /**
     * 抖音开放平台分享 分享 图片
     */
    public static final String ROUTE_DOUYIN_OPEN_SHARE_IMAGE = "douyinOpenShare/image";

}
