package com.ms.sdk.plugin.explain.data;

import java.util.List;

/**
 * assets msld/config/msExplainConfig.json: the permission groups the consent screen explains.
 */
public class ExplainConfigBean {
    /**
     * The field name is the JSON key; a missing key leaves it null.
     */
    public List<PermissionGropBean> explain_list;
}
