package com.ms.sdk.plugin.policy.bean;

import java.util.List;

/**
 * The third-party sharing list: its type and the rich text of each entry.
 */
public class ThirdInfoSharedBean {
    /**
     * This is kept as the raw string from the answer.
     */
    private String type;
    /**
     * There is no initializer, so this is null when the answer has no list.
     */
    private List<ValueBean> value;

    public String getType() {
        return type;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String context;

        public String getContext() {
            return context;
        }
    }
}
