/*
 * Immutable value handed to a one-time result handler; AgreementAssembler, for example, builds one
 * with code -13005 and an empty String as data when an agreement is closed.
 */
package com.ms.sdk.plugin.protocol.dialog.helper;

/**
 * The result a protocol dialog reports: code, message and data.
 */
public class PluginResultBean {
    private final int code;
    private final String message;
    private final Object data;

    public PluginResultBean(int code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Object getData() {
        return data;
    }
}
