package com.ms.sdk.plugin.login.bean;

/**
 * A logged-in account as the platform's session info gives it; the login data handed to the game
 * (LoginDataUtil) adds the access token and its type.
 */
public class MsLoginResultBean {
    /**
     * Filled by Gson from the login JSON; field names are its keys. Absent numbers read 0 and
     * absent flags false.
     */
    private String accessToken;
    private String tokenType;
    private Player player;
    private Account account;

    public String getAccessToken() {
        return accessToken;
    }

    public String getTokenType() {
        return tokenType;
    }

    public Player getPlayer() {
        return player;
    }

    public Account getAccount() {
        return account;
    }

    /**
     * The platform player, with the real-name data the platform holds for it.
     */
    public static class Player {
        private String playerId;
        /** 2: the account is being deleted. */
        private int playerFlag;
        private boolean certification;
        private boolean minor;
        private int age;
        private String pi;

        public String getPlayerId() {
            return playerId;
        }

        public int getPlayerFlag() {
            return playerFlag;
        }

        /**
         * playerFlag is the only field with a setter.
         */
        public void setPlayerFlag(int playerFlag) {
            this.playerFlag = playerFlag;
        }

        public boolean isCertification() {
            return certification;
        }

        public boolean isMinor() {
            return minor;
        }

        public int getAge() {
            return age;
        }

        public String getPi() {
            return pi;
        }
    }

    public static class Account {
        private String phone;

        public String getPhone() {
            return phone;
        }
    }
}
