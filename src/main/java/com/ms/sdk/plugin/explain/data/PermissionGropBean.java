package com.ms.sdk.plugin.explain.data;

import java.util.List;

/**
 * One permission group: its name, what it is used for, and the permissions it stands for.
 */
public class PermissionGropBean {
    public String name;
    public String des;
    /**
     * The field names are the config's JSON keys.
     */
    public List<String> permissions;
}
