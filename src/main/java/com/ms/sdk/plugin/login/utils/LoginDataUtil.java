package com.ms.sdk.plugin.login.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ms.sdk.plugin.login.bean.MsLoginResultBean;

/**
 * The login data handed on after a login: the account's JSON with the access token and its type.
 */
public class LoginDataUtil {

    /**
     * Any argument may be null (a null account gives only the token fields).
     */
    public static String generate(String accessToken, String tokenType, MsLoginResultBean result) {
        // A null result leaves out every account field; otherwise each non-null field of the bean
        // comes first.
        JsonObject data = result == null ? new JsonObject() : new Gson().toJsonTree(result).getAsJsonObject();
        // Added after the account's fields, so these two replace any account field of the same
        // name.
        data.addProperty("accessToken", accessToken);
        data.addProperty("tokenType", tokenType);
        return data.toString();
    }
}
