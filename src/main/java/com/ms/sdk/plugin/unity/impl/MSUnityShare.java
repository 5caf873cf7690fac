/*
 * Bridges share requests from the Unity side to the SDK's share actions. Each public method turns
 * its integer channel and scene codes into string keys in a parameter map, sends that map through
 * MSLDSDK.action with the inherited activity, and relays the SDK's success or failure to the
 * caller's IMsCallBack through CallBackUtil, using code 0 on success. Image bytes travel as a
 * lowercase hex string; web page thumbnails for channels 0 and 2 are first decoded, scaled to a
 * 96-pixel square and re-encoded as PNG. One lazily created instance is shared through
 * getInstance, and install detection is the only synchronous call.
 */
package com.ms.sdk.plugin.unity.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

public class MSUnityShare extends MSUnityBase {
    /**
     * Created by the first getInstance call and returned unchanged by every later call.
     */
    private static MSUnityShare instance = null;

    private MSUnityShare() {
        // TAG is inherited; setting it here makes every log line from this class carry this
        // class's name.
        TAG = "MSUnityShare";
    }

    public static MSUnityShare getInstance() {
        if (instance == null) {
            instance = new MSUnityShare();
        }
        return instance;
    }

    /**
     * Byte-array variant of image sharing: the bytes are hex-encoded as they are, without scaling.
     * Channels 0, 1 and 3 map scene 0 and 1 to their two targets, channel 2 always uses weibo plus
     * the text and super-group fields, and any other channel or scene leaves the scene key out of
     * the map.
     */
    public void msldShareImage(int channel, int scene, byte[] image, String text, String superGroupName, String
            superGroupSection, String superGroupExtData, final IMsCallBack callBack) {
        MSLog.d(TAG, "MSUnityShare msldShareImage ");
        HashMap<String, Object> params = new HashMap<String, Object>();
        /**微信*/
        if (channel == 0) {
            if (scene == 0) {
                params.put("scene", "wechatSession");
            } else if (scene == 1) {
                params.put("scene", "wechatTimeline");
            }
        }
        /**qq*/
        else if (channel == 1) {
            if (scene == 0) {
                params.put("scene", "qqFriend");
            } else if (scene == 1) {
                params.put("scene", "qqQzone");
            }
        }
        /**微博*/
        else if (channel == 2) {
            params.put("scene", "weibo");
            params.put("text", text);
            params.put("superGroupName", superGroupName);
            params.put("superGroupSection", superGroupSection);
            params.put("superGroupExtData", superGroupExtData);
        }
        /**抖音*/
        else if (channel == 3) {
            if (scene == 0) {
                params.put("scene", "douyinIM");
            } else if (scene == 1) {
                params.put("scene", "douyin");
            }
        }

        // toHexString returns null for a null or empty array, so the image key is then present
        // with a null value.
        params.put("image", toHexString(image));
        // The SDK answers later through this callback: success always reports code 0 with the
        // SDK's message and payload, while failure passes the SDK's own code through.
        MSLDSDK.action(activity, "share/image", params, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 分享调用成功");
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                MSLog.d(TAG, "onFail: 分享调用失败");
                CallBackUtil.onCallBack(i, s, o, callBack);
            }
        });
    }

    /**
     * ---------------------------------- 分享图片 ----------------------------------
     *
     *
     * @param channel 0=微信 1=QQ 2=微博 3=抖音
     * @param scene 0=好友 1=朋友圈
     * @param path 需要分享的图片
     * @param text 分享描述
     * @param superGroupName 超话名称(微博)
     * @param superGroupSection 超话节
     * @param superGroupExtData 超话扩展参数
     * @param callBack 回调
     */
    public void msldShareImage(int channel, int scene, String path, String text, String superGroupName, String
            superGroupSection, String superGroupExtData, final IMsCallBack callBack) {
        // Uses the same channel and scene mapping as the byte-array overload, but the image key
        // carries the path string as given instead of encoded image data.
        MSLog.d(TAG, "MSUnityShare msldShareImage ");
        HashMap<String, Object> params = new HashMap<String, Object>();
        /**微信*/
        if (channel == 0) {
            if (scene == 0) {
                params.put("scene", "wechatSession");
            } else if (scene == 1) {
                params.put("scene", "wechatTimeline");
            }
        }
        /**qq*/
        else if (channel == 1) {
            if (scene == 0) {
                params.put("scene", "qqFriend");
            } else if (scene == 1) {
                params.put("scene", "qqQzone");
            }
        }
        /**微博*/
        else if (channel == 2) {
            params.put("scene", "weibo");
            params.put("text", text);
            params.put("superGroupName", superGroupName);
            params.put("superGroupSection", superGroupSection);
            params.put("superGroupExtData", superGroupExtData);
        }
        /**抖音*/
        else if (channel == 3) {
            if (scene == 0) {
                params.put("scene", "douyinIM");
            } else if (scene == 1) {
                params.put("scene", "douyin");
            }
        }

        params.put("image", path);

        MSLDSDK.action(activity, "share/image", params, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 分享调用成功");
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                MSLog.d(TAG, "onFail: 分享调用失败");
                CallBackUtil.onCallBack(i, s, o, callBack);
            }
        });
    }


    /*
     *----------------------------------------分享网页----------------------------------------
     *
     */
    public void msldShareWebpage(int channel, int scene, String webpageUrl, String title, String description, byte[]
            thumbImage, String text, String superGroupName, String superGroupSection, String superGroupExtData,
                                 final IMsCallBack callBack) {
        MSLog.d(TAG, "MSUnityShare msldShareWebpage ");

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Stays null unless channel is 0 or 2, so QQ, Douyin and unknown channels send thumbImage
        // with a null value.
        String hexImage = null;
        /**微信*/
        if (channel == 0) {
            if (scene == 0) {
                params.put("scene", "wechatSession");
            } else if (scene == 1) {
                params.put("scene", "wechatTimeline");
            }
            // The thumbnail is decoded, scaled to a 96×96 square without keeping its aspect ratio,
            // and re-encoded as PNG hex; a 200×100 source also ends up 96×96.
            hexImage = toHexString(thumbImage, 96);
        }
        /**qq*/
        else if (channel == 1) {
            if (scene == 0) {
                params.put("scene", "qqFriend");
            } else if (scene == 1) {
                params.put("scene", "qqQzone");
            }
        }
        /**微博*/
        else if (channel == 2) {
            params.put("scene", "weibo");
            params.put("text", text);
            hexImage = toHexString(thumbImage, 96);
            params.put("superGroupName", superGroupName);
            params.put("superGroupSection", superGroupSection);
            params.put("superGroupExtData", superGroupExtData);
        }
        /**抖音*/
        else if (channel == 3) {
            // Douyin always gets the IM target here, whatever the scene argument is.
            params.put("scene", "douyinIM");
        }

        // These page fields are added after the channel branch, so every channel sends them, even
        // one with no scene key.
        params.put("webpageUrl", webpageUrl);
        params.put("title", title);
        params.put("description", description);
        params.put("thumbImage", hexImage);

        MSLDSDK.action(activity, "share/webpage", params, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 分享调用成功");
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                MSLog.d(TAG, "onFail: 分享调用失败");
                CallBackUtil.onCallBack(i, s, o, callBack);
            }
        });
    }

    /*
     *----------------------------------------微信分享小程序----------------------------------------
     *
     */
    public void msldWeChatShareMiniProgram(String miniprogramId, byte[] thumbImage, String webpageUrl, String title,
                                           String description, String path, int miniProgramType,
                                           boolean withShareTicket, final IMsCallBack callBack) {
        // The id is sent under the userName key, and the thumbnail bytes are hex-encoded without
        // scaling; miniProgramType is boxed as an Integer and withShareTicket as a Boolean in the
        // map.
        MSLog.d(TAG, "MSUnityShare msldWeChatShareMiniProgram ");

        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", miniprogramId);
        params.put("path", path);
        params.put("miniprogramType", miniProgramType);
        params.put("title", title);
        params.put("webpageUrl", webpageUrl);
        params.put("description", description);
        params.put("thumbImage", toHexString(thumbImage));
        params.put("withShareTicket", withShareTicket);
        MSLDSDK.action(activity, "share/miniProgram", params, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 分享调用成功");
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                MSLog.d(TAG, "onFail: 分享调用失败");
                CallBackUtil.onCallBack(i, s, o, callBack);

            }
        });
    }

    /*
     *----------------------------------------微信打开小程序----------------------------------------
     *
     */
    public void msldWeChatOpenMiniProgram(String miniprogramId, String path, int miniProgramType, final IMsCallBack
            callBack) {
        MSLog.d(TAG, "MSUnityShare msldWeChatOpenMiniProgram ");
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", miniprogramId);
        params.put("path", path);
        params.put("miniprogramType", miniProgramType);
        // Opens rather than shares, yet reports through the same logging and callback path as the
        // share methods.
        MSLDSDK.action(activity, "share/launchminiProgram", params, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 分享调用成功");
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                MSLog.d(TAG, "onFail: 分享调用失败");
                CallBackUtil.onCallBack(i, s, o, callBack);

            }
        });
    }

    /**
     * Channels 1, 2 and 3 map to qq, weibo and douyin; every other value, 0 and negatives
     * included, maps to wechat before the SDK is queried synchronously.
     */
    public boolean detectInstall(int channel) {
        MSLog.d(TAG, "MSUnityShare detectInstall ");
        String channelStr = "wechat";
        if (channel == 1) {
            channelStr = "qq";
        } else if (channel == 2) {
            channelStr = "weibo";
        } else if (channel == 3) {
            channelStr = "douyin";
        }
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("appName", channelStr);
        Object o = MSLDSDK.syncAction(activity, "share/isInstall", params);
        // A null result counts as not installed; a non-null result is cast to boolean, so it must
        // be a Boolean.
        if (o != null) {
            return (boolean) o;
        } else {
            return false;
        }
    }

    public void msldShareVideo(int channel, int scene, String path, final IMsCallBack callBack) {
        MSLog.d(TAG, "MSUnityShare msldShareVideo ");

        HashMap<String, Object> params = new HashMap<String, Object>();
        /**抖音*/
        if (channel == 3) {
            // Only channel 3 adds a scene; every other channel sends just the video path.
            params.put("scene", "douyin");
        }

        params.put("video", path);

        MSLDSDK.action(activity, "share/video", params, new MSLDCallback() {
            @Override
            public void onSuccess(String s, Object o) {
                MSLog.d(TAG, "onSuccess: 分享调用成功");
                CallBackUtil.onCallBack(0, s, o, callBack);
            }

            @Override
            public void onFail(int i, String s, Object o) {
                MSLog.d(TAG, "onFail: 分享调用失败");
                CallBackUtil.onCallBack(i, s, o, callBack);
            }
        });
    }

    /**
     * 获取一个指定边长的正方形图片，并转为十六进制字符串
     *
     * @param name 图片路径
     * @param width 边长
     */
    private String getImageByte(String name, int width) {
        File file = new File(name);
        // A missing file yields an empty string, unlike the null the hex helper returns for empty
        // data.
        if (!file.exists()) {
            return "";
        }
        try {
            // The decoded bitmap is stretched to a width×width square regardless of its shape,
            // then compressed and recycled by bmpToByteArray.
            Bitmap icon = Bitmap.createScaledBitmap(
                    BitmapFactory.decodeStream(
                            new FileInputStream(name)
                    ),
                    width, width, true
            );
            byte[] bytes = bmpToByteArray(icon, true);
            return toHexString(bytes);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * bmp转byte[]
     *
     * @param bmp
     * @param needRecycle
     * @return
     */
    private byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Compression has to come before recycling, since a recycled bitmap can no longer be
        // compressed; PNG is lossless, so the quality value of 100 does not change the output.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        // The encoded bytes are held by the stream, so reading them after the bitmap is recycled
        // is unaffected.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder("");
        if (bytes != null && bytes.length > 0) {
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns the signed byte into 0..255, so a byte of -1 gives ff
                // rather than a sign-extended value; a single digit such as a for 10 is padded to
                // 0a.
                String hexString = Integer.toHexString(bytes[i] & 0xFF);
                if (hexString.length() < 2) {
                    builder.append(0);
                }
                builder.append(hexString);
            }
            return builder.toString().toLowerCase();
        }
        // Null or empty input returns null, not an empty string.
        return null;
    }

    private String toHexString(byte[] data, int width) {
        if (data != null && data.length > 0) {
            // Undecodable bytes make decodeByteArray return null and the scaling call throw, which
            // the catch turns into an empty string; null or empty input returns null instead.
            try {
                Bitmap bmp = Bitmap.createScaledBitmap(
                        BitmapFactory.decodeByteArray(data, 0, data.length),
                        width, width, true
                );
                return toHexString(bmpToByteArray(bmp, true));
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }
        return null;
    }
}
