package com.ms.sdk.constant.param;

/** 第三方打点数据服务配置相关参数 */
public class AnalyticParam {
    /**
     事件名称 */
    public static final String KEY_REPORT_EVENT_NAME = "report_event_name";
    /**
     事件属性 */
    public static final String KEY_REPORT_EVENT_VALUES = "report_event_values";

    /**
     开启触发自动上报 */
    public static final String KEY_REPORT_AUTO_ISENABLE = "key_report_auto_enable";
}
