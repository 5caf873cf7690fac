/*
 * Read-only holder of a resource's URL, MD5 and type; the class has no setters and no constructor
 * that assigns them.
 */
package com.ms.sdk.plugin.update.bean;

/**
 * hotUpdate/micro/resource 的结果：边玩边下资源
 */
public class ResourceInfo {
    private String resourceUrl;
    private String resourceMd5;
    private String resourceType;

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getResourceMd5() {
        return resourceMd5;
    }

    public String getResourceType() {
        return resourceType;
    }
}
