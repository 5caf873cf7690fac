/*
 * Defines the map keys used in Fanbook share, bind, feature, token and club requests. Each
 * constant is only a key name, and several names differ from their values, as club id maps to
 * "guildId" and user id to "fbUserId".
 */
package com.ms.sdk.constant.param;

/**
 * fanbook相关参数
 */
public class FanbookParam {

    /**
     * Holds the same value as KEY_FANBOOK_INVITE_CODE further down, so either constant addresses
     * the same entry in a keyed map.
     */
    public static final String KEY_FANBOOK_SHARE_INVITE_CODE = "inviteCode";

    /**
     * The value is "guildId" and equals KEY_FANBOOK_CLUB_ID. The two are separate constants, so
     * editing one does not change the other.
     */
    public static final String KEY_FANBOOK_SHARE_CLUB_ID = "guildId";
    public static final String KEY_FANBOOK_WEB_URL = "webUrl";
    public static final String KEY_FANBOOK_SHARE_IMAGE = "image";
    public static final String KEY_FANBOOK_SHARE_LINK = "link";
    public static final String KEY_FANBOOK_SHARE_DESC = "desc";
    public static final String KEY_FANBOOK_SHARE_TARGET = "target";
    public static final String KEY_FANBOOK_SHARE_EXTRA = "extra";

    public static final String KEY_FANBOOK_SERVER_ID = "serverId";
    public static final String KEY_FANBOOK_USER_ID = "fbUserId";

    /**
     * 绑定类型。值：1/2/3/4。
     * 1：根据GameAccessToken授权登录获取的相关信息中包含的inviteCode和fbUserId来绑定。
     * 2：根据GameAccessToken授权登录获取的相关信息中包含的inviteCode（空字符串）和fbUserId（空字符串）来绑定。
     * 3：根据整型参数channelId和UDI来绑定。
     * 4：根据整型参数channelId、密钥appsecret、参数extraData和UDI来绑定。
     */
    public static final String KEY_FANBOOK_BIND_TYPE = "authType";
    /**
     * Carries the extraData value that bind type 4 needs together with channelId, appsecret and
     * UDI.
     */
    public static final String KEY_FANBOOK_EXTRA_DATA = "extraData";


    public static final String KEY_FANBOOK_CLUB_ID = "guildId";
    public static final String KEY_FANBOOK_CHANNEL_ID = "channelId";

    /**
     * Both this key and KEY_FANBOOK_SYNC_API_TYPE resolve to "type", so a single map keyed by
     * these strings cannot hold a feature type and a sync API type at once.
     */
    public static final String KEY_FANBOOK_FEATURE_TYPE = "type";
    public static final String KEY_FANBOOK_FEATURE_EXTRA = "extraStr";


    public static final String KEY_FANBOOK_GAME_ACCESS_TOKEN = "gameAccessToken";
    public static final String KEY_FANBOOK_API_URLS = "apiUrls";
    public static final String KEY_FANBOOK_GAME_ACCESS_TOKEN_VERIFY_URL = "gameAccessTokenVerifyUrl";

    public static final String KEY_FANBOOK_PUSH_DATA = "pushData";

    public static final String KEY_FANBOOK_SYNC_API_TYPE = "type";
    public static final String KEY_FANBOOK_SYNC_API_URL = "url";


    public static final String KEY_FANBOOK_PLATFORM_TYPE = "platformType";
    public static final String KEY_FANBOOK_INVITE_CODE = "inviteCode";
    public static final String KEY_FANBOOK_PLATFORM_CLUB_ID = "platformClubId";
    public static final String KEY_FANBOOK_PLATFORM_CLUB_NAME = "platformClubName";
    public static final String KEY_FANBOOK_PLATFORM_CLUB_URL_LINK = "platformClubUrlLink";
    public static final String KEY_FANBOOK_PLATFORM_CLUB_EXT_INFO = "extInfo";
    public static final String KEY_FANBOOK_PLATFORM_CLUB_LIST = "platformClubList";

}
