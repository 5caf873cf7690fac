/*
 * Wraps a single mutable heartbeat record. The bean's methods set its status and time, and the
 * nested class's setters fill its identity fields. Unlike event records, which nest the common
 * params under one key, a heartbeat carries them as top-level fields beside log_type.
 */
package com.ms.sdk.plugin.dlog.modle;

/**
 * A heartbeat record and its state: "1" while the app stays in the foreground, "2" once it left.
 */
public class HeartBeatBean {
    /**
     * Final, so changes made through getHeartBeat and through the bean's status and time methods
     * land on the same record.
     */
    private final HeartBeat heartBeat = new HeartBeat();

    public HeartBeat getHeartBeat() {
        return heartBeat;
    }

    public void keepStatus() {
        // HeartBeat has no status setter, so status changes only through these two methods.
        heartBeat.status = "1";
    }

    public void finishStatus() {
        heartBeat.status = "2";
    }

    public void updateTime() {
        // Epoch milliseconds as text, the same form as an event record's time.
        heartBeat.time = String.valueOf(System.currentTimeMillis());
    }

    /**
     * The record as sent; field names are the wire keys.
     */
    public static class HeartBeat {
        /**
         * Fixed for every heartbeat and never set.
         */
        private final String log_type = "heartbeat";
        private String device_id;
        private String game_id;
        private String game_appkey;
        private String channel_id;
        private String player_id;
        private String imei_idfa;
        private String oaid;
        private String session_id;
        private String plat_id;
        private String game_version;
        /**
         * The only field with a getter, so the only one that can be read back from a record.
         */
        private String heart_beat_id;
        private String ext_channel_id;
        /**
         * Null until keepStatus or finishStatus runs.
         */
        private String status;
        private String time;

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public void setGame_appkey(String game_appkey) {
            this.game_appkey = game_appkey;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public void setPlayer_id(String player_id) {
            this.player_id = player_id;
        }

        public void setImei_idfa(String imei_idfa) {
            this.imei_idfa = imei_idfa;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public void setSession_id(String session_id) {
            this.session_id = session_id;
        }

        public void setPlat_id(String plat_id) {
            this.plat_id = plat_id;
        }

        public void setGame_version(String game_version) {
            this.game_version = game_version;
        }

        public void setHeart_beat_id(String heart_beat_id) {
            this.heart_beat_id = heart_beat_id;
        }

        public void setExt_channel_id(String ext_channel_id) {
            this.ext_channel_id = ext_channel_id;
        }

        public String getHeart_beat_id() {
            return heart_beat_id;
        }
    }
}
