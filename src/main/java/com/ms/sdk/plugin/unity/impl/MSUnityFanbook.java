/*
 * Calls SDK actions under the "fanbook/" routes and passes each result to the caller's IMsCallBack
 * through CallBackUtil.onCallBack. A success is reported with code 0, and a failure carries the
 * SDK's own code. Every asynchronous method builds a HashMap of parameters and calls
 * MSLDSDK.action with the inherited activity field. msld_isInstalled instead reads a value
 * straight from syncAction. Strings that hold JSON arrays are parsed into JSONArray before
 * sending, while the byte[] overloads of the share methods turn the image into a lower-case hex
 * string with toHexString. Instances come only from getInstance.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class MSUnityFanbook extends MSUnityBase {

    /**
     * Holds the single instance; the first getInstance call creates it.
     */
    private static MSUnityFanbook ins;
    {
        // Runs after the base constructor, so this class's log tag replaces the base class's one.
        TAG="MSUnityFanbook";
    }
    private MSUnityFanbook() {

    }

    /**
     * Returns the same object on every call after the first.
     */
    public static MSUnityFanbook getInstance() {
        if (ins == null) {
            ins = new MSUnityFanbook();
        }
        return ins;
    }

    public boolean msld_isInstalled(){
        // This is synchronous and takes no parameters. A null result counts as not installed. Any
        // other result is cast and unboxed as a Boolean.
        Object result = MSLDSDK.syncAction(activity, "fanbook/isInstall", null);
        if (result!=null) {
            return (boolean)result;
        }
        return false;
    }

    public void msld_enterComplete(String jsonArray, String serverId, final IMsCallBack callback){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("serverId",serverId);
        try {
            // If jsonArray is not a valid JSON array, the exception is printed and "apiUrls" is
            // left out. The action is still sent with only "serverId".
            hashMap.put("apiUrls",new JSONArray(jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MSLDSDK.action(activity,"fanbook/enterCompleted",hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                // A null callback is allowed here: the result is dropped instead of relayed. On
                // success the code is fixed at 0.
                if (callback!=null){
                    CallBackUtil.onCallBack(0,s,o,callback);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (callback!=null){
                    CallBackUtil.onCallBack(i,s,o,callback);
                }
            }
        });
    }

    public void msld_bind(String jsonArray, String platformClubId, String gameAccessToken, String gameAccessTokenVerifyUrl, String guildId, String inviteCode, final IMsCallBack callback){
        HashMap<String,Object> hashMap = new HashMap<>();
        try {
            // Each JSON field is parsed in its own try block. A bad apiUrls string drops only
            // "apiUrls", and the rest of the bind request is still sent.
            hashMap.put("apiUrls",new JSONArray(jsonArray));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // platformClubId must hold a JSON array text. It is sent as "platformClubList", not
            // under its parameter name.
            hashMap.put("platformClubList",new JSONArray(platformClubId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        hashMap.put("gameAccessToken",gameAccessToken);
        hashMap.put("gameAccessTokenVerifyUrl",gameAccessTokenVerifyUrl);
        hashMap.put("guildId",guildId);
        hashMap.put("inviteCode",inviteCode);
        MSLDSDK.action(activity,"fanbook/bind",hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                if (callback!=null){
                    CallBackUtil.onCallBack(0,s,o,callback);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (callback!=null){
                    CallBackUtil.onCallBack(i,s,o,callback);
                }
            }
        });
    }

    public void msld_queryBind(String serverId, String platformClubId, final IMsCallBack callback){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("serverId",serverId);
        hashMap.put("platformClubId",platformClubId);
        MSLDSDK.action(activity,"fanbook/queryBind",hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                if (callback!=null){
                    // Unlike the other methods, success passes o.toString() rather than the raw
                    // result object, so the caller gets the result as text.
                    CallBackUtil.onCallBack(0,s,o.toString(),callback);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (callback!=null){
                    CallBackUtil.onCallBack(i,s,o,callback);
                }
            }
        });
    }

    public void msld_openZone(String serverId, String channelId, final IMsCallBack callback){
        HashMap<String,Object> hashMap = new HashMap<>();
        hashMap.put("serverId",serverId);
        // serverId and channelId are passed through as given. The result is relayed only when a
        // callback is supplied.
        hashMap.put("channelId",channelId);
        MSLDSDK.action(activity,"fanbook/openZone",hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                if (callback!=null) {
                    CallBackUtil.onCallBack(0, s, o, callback);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (callback!=null) {
                    CallBackUtil.onCallBack(i, s, o, callback);
                }
            }
        });
    }

    public void msld_openWebUrl(String webUrl, final IMsCallBack callback) {
        HashMap<String, Object> hashMap = new HashMap<>();
        // The URL is sent unchanged under "webUrl". Nothing here checks it.
        hashMap.put("webUrl", webUrl);
        MSLDSDK.action(activity, "fanbook/openWebURL", hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                if (callback!=null) {
                    CallBackUtil.onCallBack(0, s, o, callback);
                }
            }

            @Override
            public void onFail(int i, String s, Object o) {
                if (callback!=null) {
                    CallBackUtil.onCallBack(i, s, o, callback);
                }
            }
        });
    }

    public void msld_shareImage(String guildId, String inviteCode, String desc, String imageBase64,final IMsCallBack callBack){
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("guildId", guildId);
        hashMap.put("inviteCode", inviteCode);
        hashMap.put("desc", desc);
        // The image string is sent as given under "image". callBack goes to CallBackUtil without
        // the null check that the methods above use, so how a null callBack is handled rests on
        // CallBackUtil.
        hashMap.put("image", imageBase64);
        MSLDSDK.action(activity, "fanbook/shareImage", hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0,s,o,callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i,s,o,callBack);
            }
        });
    }

    public void msld_shareImage(String guildId, String inviteCode, String desc, byte[] image,final IMsCallBack callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("guildId", guildId);
        hashMap.put("inviteCode", inviteCode);
        hashMap.put("desc", desc);
        // This uses the same route and key as the String overload, but the value is hex text built
        // from the bytes, and it becomes null when the array is null or empty.
        hashMap.put("image", toHexString(image));
        MSLDSDK.action(activity, "fanbook/shareImage", hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0,s,o,callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i,s,o,callBack);
            }
        });
    }

    public void msld_shareWebUrl(String guildId, String inviteCode, String desc, String imageBase64,String link,final IMsCallBack callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("guildId", guildId);
        hashMap.put("inviteCode", inviteCode);
        hashMap.put("desc", desc);
        hashMap.put("image", imageBase64);
        // This adds "link" and sends to "fanbook/shareLink". Otherwise it fills the same keys as
        // msld_shareImage.
        hashMap.put("link", link);
        MSLDSDK.action(activity, "fanbook/shareLink", hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0,s,o,callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i,s,o,callBack);
            }
        });
    }

    public void msld_shareWebUrl(String guildId, String inviteCode, String desc,byte[] image,String link,final IMsCallBack callBack) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("guildId", guildId);
        hashMap.put("inviteCode", inviteCode);
        hashMap.put("desc", desc);
        // The image is hex-encoded by toHexString, as in the byte[] overload of msld_shareImage.
        hashMap.put("image", toHexString(image));
        hashMap.put("link", link);
        MSLDSDK.action(activity, "fanbook/shareLink", hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0,s,o,callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i,s,o,callBack);
            }
        });
    }

    public void msld_openApp(String url, final IMsCallBack callBack){
        HashMap<String, Object> hashMap = new HashMap<>();
        // The URL is sent unchanged under "url". callBack is passed on without a null check.
        hashMap.put("url", url);
        MSLDSDK.action(activity, "fanbook/openApp", hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0,s,o,callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i,s,o,callBack);
            }
        });
    }

    public void msld_synchronizedGame(String json,  final IMsCallBack callBack){
        HashMap<String, Object> hashMap = new HashMap<>();
        // The JSON text is sent as a plain String under "pushData". Unlike "apiUrls", it is not
        // parsed into a JSONArray here.
        hashMap.put("pushData", json);
        MSLDSDK.action(activity, "fanbook/synchronizedGameData", hashMap, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                CallBackUtil.onCallBack(0,s,o,callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                CallBackUtil.onCallBack(i,s,o,callBack);
            }
        });
    }

    /**
     * Turns each byte into two hex digits. For example, bytes {10, -1} become "0a" then "ff",
     * giving "0aff", so the output is always twice the array length. A null or empty array returns
     * null rather than an empty string.
     */
    private String toHexString(byte[] hashBytes) {
        String hexString = "";
        if (hashBytes == null || hashBytes.length <= 0)
            return null;
        for (int i = 0; i < hashBytes.length; i++) {
            // Masking with 0xFF maps a negative byte such as -1 to 255. Without it the
            // sign-extended int would print as eight hex digits.
            int b = hashBytes[i] & 0xFF;
            String hex = java.lang.Integer.toHexString(b);
            // Values below 16 give a single digit, so a leading zero is added to keep each byte at
            // exactly two characters.
            if (hex.length() < 2) {
                hexString = hexString + (0);
            }
            hexString = hexString + (hex);
        }
        return hexString.toLowerCase();
    }
}
