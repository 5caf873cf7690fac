/*
 * Holds the eight common values of one dlog record, set once in the constructor and exposed only
 * through getters. ParamMannager builds a new instance for each record, and MsDlogProvider
 * serializes it with Gson, so each field name becomes a key in the record's base fields.
 */
package com.ms.sdk.plugin.dlog.modle;

/**
 * The fields every dlog record carries; field names are the wire keys.
 */
public class CommonParamBean {
    private String device_id;
    private String game_id;
    private String game_appkey;
    private String channel_id;
    /**
     * Empty when logged out: the login route answers null, and ParamMannager's route turns null
     * into "".
     */
    private String player_id;
    private String imei_idfa;
    private String oaid;
    /**
     * The same for every record of one app run, because ParamMannager creates it once.
     */
    private String session_id;

    public CommonParamBean(String device_id, String game_id, String game_appkey, String channel_id,
                           String player_id, String imei_idfa, String oaid, String session_id) {
        this.device_id = device_id;
        this.game_id = game_id;
        this.game_appkey = game_appkey;
        this.channel_id = channel_id;
        this.player_id = player_id;
        this.imei_idfa = imei_idfa;
        this.oaid = oaid;
        this.session_id = session_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getGame_id() {
        return game_id;
    }

    public String getGame_appkey() {
        return game_appkey;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getPlayer_id() {
        return player_id;
    }

    public String getImei_idfa() {
        return imei_idfa;
    }

    public String getOaid() {
        return oaid;
    }

    public String getSession_id() {
        return session_id;
    }
}
