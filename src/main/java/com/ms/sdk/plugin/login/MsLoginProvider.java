/*
 * Answers login queries from LoginHelper's static login state, reading it anew on each call. The
 * answer depends on both the login result and its player. When either is absent, the flags are
 * false, the values null and the age 0. load starts the application logged out.
 */
package com.ms.sdk.plugin.login;

import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.constant.code.NotifyCode;
import com.ms.sdk.plugin.login.bean.MsLoginResultBean;
import com.ms.sdk.plugin.login.logic.LoginHelper;

/**
 * The login routes: what the login state holds; logged out, the flags are false and the values
 * null (age 0).
 */
public class MsLoginProvider implements IProvider {

    /**
     * Each application starts logged out.
     */
    @Override
    public void load(Context context) {
        // Also posts INNER_CODE_LOGOUT through the notify bus, even when no one was logged in.
        LoginHelper.logout(NotifyCode.INNER_CODE_LOGOUT, null);
    }

    private static MsLoginResultBean.Player player() {
        MsLoginResultBean result = LoginHelper.getLoginResult();
        // A login result without a player counts like logged out for the player queries.
        return result == null ? null : result.getPlayer();
    }

    public Boolean isLogined(Context context, Uri uri) {
        return LoginHelper.getLoginResult() != null;
    }

    public String getPlayerId(Context context, Uri uri) {
        // If the login result has no player, this returns null even though isLogined is true.
        return player() == null ? null : player().getPlayerId();
    }

    public String getAccessToken(Context context, Uri uri) {
        return LoginHelper.getLoginResult() == null ? null : LoginHelper.getLoginResult().getAccessToken();
    }

    public String getTokenType(Context context, Uri uri) {
        return LoginHelper.getLoginResult() == null ? null : LoginHelper.getLoginResult().getTokenType();
    }

    public MsLoginResultBean getMSLDAccount(Context context, Uri uri) {
        return LoginHelper.getLoginResult();
    }

    public Boolean getCertification(Context context, Uri uri) {
        // Logged out, or without a player, the && makes this false before isCertification is
        // called.
        return player() != null && player().isCertification();
    }

    public Boolean isMinor(Context context, Uri uri) {
        return player() != null && player().isMinor();
    }

    public Integer getAge(Context context, Uri uri) {
        // 0 both when logged out and when the player's age field holds 0.
        return player() == null ? 0 : player().getAge();
    }

    public String getZXBPi(Context context, Uri uri) {
        return player() == null ? null : player().getPi();
    }

    /**
     * Every login of this build is a channel login (LoginHelper.channelLogin).
     */
    public Boolean isLedouLogin(Context context, Uri uri) {
        return false;
    }
}
