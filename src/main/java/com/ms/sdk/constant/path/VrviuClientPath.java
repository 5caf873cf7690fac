package com.ms.sdk.constant.path;

/**
 * vr客户端相关
 */
public class VrviuClientPath {

    /**
     * 退出应用
     */
    public static final String VRVIU_CLIENT_EXIT = "vrviuclient/exit";

}
