/*
 * Turns a map into JSON text by wrapping it in an org.json object.
 */
package com.ms.sdk.base.utils;

import org.json.JSONObject;

import java.util.Map;

public class Map2JsonUtil {

    public static String mapToJsonStr(Map map) {
        return new JSONObject(map).toString();
    }
}
