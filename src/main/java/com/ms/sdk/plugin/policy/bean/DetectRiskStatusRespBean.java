package com.ms.sdk.plugin.policy.bean;

/**
 * Risk check answer: openDialog 1 asks the game to show the verification of config's plugin type
 * (1 phone verification, 3 guardian authorization).
 */
public class DetectRiskStatusRespBean {
    /**
     * There is no initializer, so this is 0 unless the answer sets it.
     */
    private int openDialog;
    private Config config;

    public int getOpenDialog() {
        return openDialog;
    }

    public Config getConfig() {
        return config;
    }

    @Override
    public String toString() {
        // A null config prints as "null" through string concatenation.
        return "openDialog=" + openDialog + ", config=" + config;
    }

    /**
     * This is the verification to show: pluginType selects it, and tips is its text.
     */
    public static class Config {
        private int status;
        private String tips;
        private int pluginType;

        public int getStatus() {
            return status;
        }

        public String getTips() {
            return tips;
        }

        public int getPluginType() {
            return pluginType;
        }

        @Override
        public String toString() {
            return "{status=" + status + ", tips=" + tips + ", pluginType=" + pluginType + "}";
        }
    }
}
