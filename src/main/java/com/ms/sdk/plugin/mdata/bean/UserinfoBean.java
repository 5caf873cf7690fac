/*
 * Public-field holder for user login data; fields start null until assigned.
 */
package com.ms.sdk.plugin.mdata.bean;

/**
 * 登录信息存储对象
 */
public class UserinfoBean {
    public String pid;
    public String pi;
    public String phone;
    public String appId;
    public String realNameFlag;
    public String minors;//未成年提示
}
