package com.ms.sdk.constant.param;

/**
 * 更新相关参数
 */
public class UpdateParam {

    /**
     * 更新业务类型，SDK或者APP资源，区分是哪种升级。
     */
    public static final String UPDATE_RESOURCE_TYPE = "resourceType";
}
