package com.ms.sdk.constant.path;

/**
 * 与抖音相关
 * douyinRecord/xxxx
 */
public class DouyinPath {
    /**
     * 设置录制采集类型
     */
    public static final String ROUTE_DOUYIN_RECORD_SET_CAPTURE_TYPE = "douyinRecord/setRecordCaptureType";

    /**
     * 开始录制
     * douyinRecord/startRecord
     */
    public static final String ROUTE_DOUYIN_RECORD_START = "douyinRecord/startRecord";


    /**
     * 结束录制并生产录屏视频
     * douyinRecord/stopRecord
     */
    public static final String ROUTE_DOUYIN_RECORD_STOP = "douyinRecord/stopRecord";


    /**
     * 获取录制视频列表
     * douyinRecord/getRecordVideos
     */
    public static final String ROUTE_DOUYIN_RECORD_GET_RECORD_VIDEOS = "douyinRecord/getRecordVideos";

    /**
     * 删除视频
     * douyinRecord/deleteVideo
     */
    public static final String ROUTE_DOUYIN_RECORD_DELETE_VIDEO = "douyinRecord/deleteVideo";


    /**
     * 显示气泡
     * douyinRecord/showRecordBubble
     */
    public static final String ROUTE_DOUYIN_RECORD_SHOW_BUBBLE = "douyinRecord/showRecordBubble";


    /**
     * 隐藏气泡
     * douyinRecord/hideRecordBubble
     */
    public static final String ROUTE_DOUYIN_RECORD_HIDE_BUBBLE = "douyinRecord/hideRecordBubble";
}
