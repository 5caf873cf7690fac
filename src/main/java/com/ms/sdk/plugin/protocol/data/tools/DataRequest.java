/*
 * Mutable request passed along a handler chain; its setters return this so a request can be built
 * in one expression.
 */
package com.ms.sdk.plugin.protocol.data.tools;

import java.util.HashMap;

public class DataRequest {
    private String key;
    /**
     * LoadCDNLinkHandler overwrites this in place: it first holds the link-service address, then
     * the CDN address, or an empty string after a failed lookup.
     */
    private String url;
    private HashMap<String, String> params;
    private boolean isExceptUA = false;
    /**
     * Caching is on unless turned off. When it is on, handlers write the link, memory and file
     * caches, and drop a stored link after a failed download.
     */
    private boolean isRequireCache = true;

    public DataRequest(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public DataRequest setKey(String key) {
        this.key = key;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public DataRequest setUrl(String url) {
        this.url = url;
        return this;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public DataRequest setParams(HashMap<String, String> params) {
        this.params = params;
        return this;
    }

    public boolean isExceptUA() {
        return isExceptUA;
    }

    public DataRequest setExceptUA(boolean exceptUA) {
        isExceptUA = exceptUA;
        return this;
    }

    public boolean isRequireCache() {
        return isRequireCache;
    }

    public DataRequest setRequireCache(boolean requireCache) {
        isRequireCache = requireCache;
        return this;
    }
}
