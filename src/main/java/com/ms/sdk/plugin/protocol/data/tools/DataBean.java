package com.ms.sdk.plugin.protocol.data.tools;

import org.json.JSONObject;

/**
 * One agreement: its link (type, url, version), as the server sends it and SP "html" keeps it, and
 * the HTML content fetched from the link.
 */
public class DataBean {
    private String type;
    private String url;
    private String version;
    private String content;

    public DataBean() {
    }

    /**
     * From the JSON that toJSONString stored; empty or bad JSON leaves the fields null.
     */
    public DataBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // The null fallback keeps absent keys null rather than "", as with the default
            // constructor.
            type = object.optString("type", null);
            url = object.optString("url", null);
            version = object.optString("version", null);
        } catch (Exception ignored) {
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Content is not written, so a DataBean read back from this JSON has null content until it is
     * fetched again.
     */
    public String toJSONString() {
        JSONObject object = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so null fields are left out and
            // read back as null.
            object.put("type", type);
            object.put("url", url);
            object.put("version", version);
        } catch (Exception ignored) {
        }
        return object.toString();
    }
}
