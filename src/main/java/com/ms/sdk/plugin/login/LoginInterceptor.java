/*
 * Routes login-related router requests to login handling before they reach their target. process
 * compares the postcard's module path against fixed strings. The account, direct-account and one
 * UI login paths go to LoginHelper.login, and the two channel proxy paths go to the channel login
 * or logout helper. Every other path continues unchanged, and LoginHelper decides how the callback
 * is finished for the matched paths.
 */
package com.ms.sdk.plugin.login;

import android.content.Context;

import com.ms.sdk.base.router.facade.Postcard;
import com.ms.sdk.base.router.facade.callback.InterceptorCallback;
import com.ms.sdk.base.router.facade.template.IInterceptor;
import com.ms.sdk.plugin.login.logic.LoginHelper;

public class LoginInterceptor implements IInterceptor {

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // Matching is exact and case-sensitive, so a path with extra segments or different casing
        // falls through to onContinue.
        String module = postcard.getModulePath();
        if("account/login".equals(module)
                || "account/guestLogin".equals(module)
                || "account/autoLogin".equals(module)
                || "account/guestExperienceLimit".equals(module)
                || "account/minorExperienceLimitRelogin".equals(module)
                || "directAccount/autoLogin".equals(module)
                || "directAccount/guestLogin".equals(module)
                || "directAccount/userNameLogin".equals(module)
                || "directAccount/phoneLogin".equals(module)
                || "directAccount/wechatLogin".equals(module)
                || "directAccount/qqLogin".equals(module)
                || "directAccount/jgLogin".equals(module)
                || "directAccount/facebookLogin".equals(module)
                || "directAccount/googleLogin".equals(module)
                || "directAccount/lineLogin".equals(module)
                || "directAccount/twitterLogin".equals(module)
                || "directAccount/osGuestLogin".equals(module)
                || "directAccount/osAutoLogin".equals(module)
                || "columbusAccountUI/login".equals(module)
                || "directAccount/emailLogin".equals(module)
                || "directAccount/emailRegister".equals(module)
        ) {
            LoginHelper.login(postcard, callback);
        } else if("channelProxy/login".equals(module)) {
            LoginHelper.channelLogin(postcard, callback);
        }else if("channelProxy/logout".equals(module)) {
            LoginHelper.channelLogout(postcard, callback);
        } else {
            // Handing the unchanged postcard back lets routes that are not login-related proceed
            // without any login handling.
            callback.onContinue(postcard);
        }
    }

    /**
     * Nothing is set up at load time; the interceptor keeps no state between calls.
     */
    @Override
    public void load(Context context) {
    }
}
