/*
 * Holds one report event (id, type, value and ext JSON) and serializes it for upload. The user's
 * pid, phone and appId are read from MDataApi when getReportParams runs, not at construction, so a
 * bean built earlier still carries the current user.
 */
package com.ms.sdk.plugin.mdata.bean.report;

import com.ms.sdk.plugin.mdata.MDataApi;

import org.json.JSONObject;

/**
 * Description:上报事件信息对象
 */
public class BaseReportBean {

    private String pid = "";
    public String eventId = "";
    public String param = "";
    public String value = "";
    public JSONObject ext = new JSONObject();
    private String phone = "";
    private String appId = "";

    public BaseReportBean() {
    }

    public BaseReportBean(String eventId, String eventParam, String value) {
        this.eventId = eventId;
        this.param = eventParam;
        this.value = value;
    }

    /**
     * If ext is null, org.json's put drops the "ext" key rather than writing a null value.
     */
    public BaseReportBean(String eventId, String eventParam, String value, JSONObject ext) {
        this.eventId = eventId;
        this.param = eventParam;
        this.value = value;
        this.ext = ext;
    }


    public String getEventId() {
        return eventId;
    }

    /**
     * ==============================================================================
     * 参数获取
     */
    public String getReportParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("eventId", eventId);//数据ID
            pid = MDataApi.getInstance().userinfo.pid;
            params.put("pid", pid);
            params.put("param", param);//数据类型
            params.put("value", value);//数值
            params.put("ext", ext);
            phone = MDataApi.getInstance().userinfo.phone;
            params.put("phone", phone);
            appId = MDataApi.getInstance().userinfo.appId;
            params.put("appId", appId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

}
