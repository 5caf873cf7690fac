/*
 * Names the share targets as plain strings. The Douyin entries form four distinct values: plain,
 * Open, IM and OpenIM.
 */
package com.ms.sdk.constant.param;

/**
 * 分享相关
 */
public class ShareParam {
    /**
     * 分享参数
     */
    public static final String SHARE_FACEBOOK = "facebook";
    public static final String SHARE_WEIBO = "weibo";
    public static final String SHARE_DOUYIN = "douyin";
    public static final String SHARE_DOUYIN_OPEN = "douyinOpen";
    public static final String SHARE_DOUYIN_IM = "douyinIM";
    public static final String SHARE_DOUYIN_OPEN_IM = "douyinOpenIM";
    /**
     * QQ and WeChat each have two targets: friend or zone, and session or timeline.
     */
    public static final String SHARE_QQ_FRIENDS = "qqFriend";
    public static final String SHARE_QQ_QZONE = "qqQzone";
    public static final String SHARE_WECHAT_SESSION = "wechatSession";
    public static final String SHARE_WECHAT_TIMELINE = "wechatTimeline";
}
