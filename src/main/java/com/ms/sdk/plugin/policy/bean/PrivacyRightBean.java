package com.ms.sdk.plugin.policy.bean;

import java.util.List;

/**
 * The privacy rights list: each entry a title and its description, shown when show is 1.
 */
public class PrivacyRightBean {
    /**
     * This is null when the answer has no list. PrivacyRightDialog.show iterates the list it is
     * given without a check.
     */
    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String title;
        private String context;
        /**
         * This is an int flag where 1 means shown. It defaults to 0 when absent.
         */
        private int show;

        public String getTitle() {
            return title;
        }

        public String getContext() {
            return context;
        }

        public int getShow() {
            return show;
        }
    }
}
