package com.ms.sdk.plugin.policy.bean;

import java.util.List;

/**
 * The personal information lists (collected, and how it is accessed): the rich text of each entry.
 */
public class PersonalInfoBean {
    /**
     * There is no initializer, so this is null when the answer has no list.
     */
    private List<ValueBean> value;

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
