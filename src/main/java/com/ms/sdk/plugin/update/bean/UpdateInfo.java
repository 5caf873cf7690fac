package com.ms.sdk.plugin.update.bean;

/**
 * hotUpdate/getDownloadUrl 的结果：url 为空表示没有更新
 */
public class UpdateInfo {
    public String url;
    /** 新版本号，用于命名下载的安装包 */
    public String version;
    /** 1：强制更新 */
    public int forceUpdate;
    public String updateTips;
    /** 1：非 wifi 网络下先提示流量 */
    public int trafficTips;
    /** 安装包的 CRC32（十六进制） */
    public String crcValue;
    public String pkgCheckMd5;

    /**
     * Any value other than 1, including 0 when absent, means an optional update.
     */
    public boolean isForce() {
        return forceUpdate == 1;
    }
}
