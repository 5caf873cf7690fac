package com.ms.sdk.plugin.protocol.data;

/**
 * An agreement as the callers get it: its HTML content and version.
 */
public class AgreementBean {
    /**
     * HTML handed to WebView.loadDataWithBaseURL. ProtocolUpdateDialog takes an empty value as "no
     * newer agreement".
     */
    private String content;
    private String version;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
