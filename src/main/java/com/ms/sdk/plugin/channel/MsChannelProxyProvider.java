/*
 * Forwards SDK router calls to whichever channel implementation MsChannelManager holds at the
 * moment of each call, wrapping that channel's callbacks so failure codes and messages reach the
 * caller in a uniform shape. Most asynchronous operations report -14006 with "no route matched"
 * when no channel is registered, and the synchronous queries return fixed defaults instead. load
 * reads a feature-support JSON from assets into supportMap, which isSupport and afterDeleteAccount
 * later consult. Login goes channel login, then adding the channel identifier to the login data,
 * then ChannelLoginHelper.ledouLogin. A static time fuse set by that last step can block new
 * logins for ten seconds.
 */
package com.ms.sdk.plugin.channel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ms.sdk.base.custom.report.sdklog.SdkLogInfo;
import com.ms.sdk.base.custom.report.sdklog.SdkLogUtils;
import com.google.gson.Gson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.channel.base.IChannel;
import com.ms.sdk.plugin.channel.bean.UserEventData;
import com.ms.sdk.plugin.channel.custom.report.DlogReport;
import com.ms.sdk.plugin.channel.helper.ChannelLoginHelper;
import com.ms.sdk.plugin.channel.helper.PaymentSwitchHelper;
import com.ms.sdk.plugin.channel.manager.MsChannelManager;
import com.ms.sdk.utils.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as both a router provider and an IChannel, so it exposes the same operations as the
 * concrete channel. Each method fetches the channel again instead of caching it, so a channel
 * registered after load is still reached.
 */
public class MsChannelProxyProvider implements IProvider, IChannel {

    /**
     * 错误码：判断是否异常状态
     */
    private  static  final int errorCode = 10010012;

    /**
     * 默认渠道支持配置文件路径
     */
    private  static  final  String supportFilePath = "msld/channel/support.json";

    /**
     * 默认的渠道支持map
     */
    HashMap<String, Boolean> supportMap = new HashMap<>();


    @Override
    public void load(Context context) {
        // load must run before isSupport or afterDeleteAccount can see any configured keys.
        parseSupportConfig(context);
    }

    /**
     * Any failure while reading or parsing, such as a missing asset or malformed JSON, is printed
     * and swallowed, leaving supportMap as it was.
     */
    private void parseSupportConfig(Context context) {
        try {
            String defaultFile = ResourceUtils.readAssets2String(context, supportFilePath);
            if (!TextUtils.isEmpty(defaultFile)) {
                //按照固定的格式定制 , support.json
                Gson gson = new Gson();
                // With the raw HashMap.class target, Gson picks value types from the JSON itself,
                // so JSON true and false arrive as Boolean values.
                HashMap<String, Boolean> defaultSupportConfig = gson.fromJson(defaultFile, HashMap.class);
                // Guards against Gson returning null, which happens when the content is the JSON
                // literal null.
                if (defaultSupportConfig != null) {
                    supportMap.putAll(defaultSupportConfig);
                }
            }
        } catch (Exception  e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when no channel is registered. Otherwise it returns the channel's
     * relyingOnLedouPolicy value with bit 0 forced on: 2 becomes 3 and 0 becomes 1, so any
     * registered channel gives a nonzero result. The registered channel must be an
     * MsChannelProvider, or the cast throws ClassCastException.
     */
    public int getPolicy(Context context, Uri uri) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();
        if(channelProvider == null) {
            return 0;
        }
        MsChannelProvider provider = (MsChannelProvider) channelProvider;
        return provider.relyingOnLedouPolicy() | 0x0001;
    }

    /**
     * Always returns a map holding the four keys, with pi explicitly mapped even when null. Each
     * field falls back on its own to realNameFlag "1", minors "0", age "0" or pi null when there
     * is no channel, no user data, or that field is empty.
     */
    public Map getPolicyCertification(Context context, Uri uri) {
        Map policyCertificationMap = null;
        IChannel channelProvider = MsChannelManager.get().getIChannel();
        String age = "0";
        String minors = "0";
        String realNameFlag = "1";
        String pi = null;
        if(channelProvider != null) {
            MsChannelProvider provider = (MsChannelProvider) channelProvider;
            UserEventData userEventData = provider.getUserEventData();
            if (userEventData != null){
                realNameFlag = TextUtils.isEmpty(userEventData.realNameFlag) ? "1" : userEventData.realNameFlag;
                minors = TextUtils.isEmpty(userEventData.minors) ? "0" : userEventData.minors;
                age = TextUtils.isEmpty(userEventData.age) ? "0" : userEventData.age;
                pi = TextUtils.isEmpty(userEventData.pi) ? null : userEventData.pi;
            }
        }
        policyCertificationMap = new HashMap();
        policyCertificationMap.put("realNameFlag", realNameFlag);
        policyCertificationMap.put("minors", minors);
        policyCertificationMap.put("age", age);
        policyCertificationMap.put("pi", pi);
        return policyCertificationMap;
    }

    public Object isChannel(Context context, Uri uri) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();
        // Returns a boxed Boolean that is true only while a channel is registered.
        return channelProvider != null;
    }

    /**
     * With no "key" query parameter, returns the supportMap field itself rather than a copy. With
     * a key, returns the stored value, or false when the key is absent. For example, ?key=logout
     * against {logout:true} gives true, and ?key=pay gives false.
     */
    public Object isSupport(Context context, Uri uri) {
        Object supported = false;
        String key = uri.getQueryParameter("key");
        if(TextUtils.isEmpty(key)) {
            //返回整个渠道支持map
            return supportMap;
        } else {
            if (supportMap.containsKey(key)) {
                // 说明存在这个值
                supported = supportMap.get(key);
            }
            return supported;
        }
    }

    /**
     * Successes pass through unchanged. On failure, -11002 is kept and every other code becomes
     * -11001, and the channel's message is always replaced by a fixed text.
     */
    @Override
    public void init(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {

            channelProvider.init(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    // Example: a channel failure code of -5 reaches the caller as -11001, while
                    // -11002 stays -11002.
                    if (code != -11002) {
                        code = -11001;
                    }

                    callBack.onFail(code, "渠道初始化失败", data);
                }
            });
        } else {
            // Without a channel, the callback still fires once, so callers can rely on a response.
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    /**
     * Epoch milliseconds of the last login failure that tripped the fuse, where -1 means it has
     * never tripped. Because it is static, every instance shares it.
     */
    private static long fuseTime = -1;
    /**
     * Length of the fuse window in milliseconds.
     */
    private static final  int delayTime = 10000;
    /**
     * Last non-empty channel identifier written into login data, used only as the log value when
     * the fuse blocks a login. It is static and starts empty.
     */
    private static String channelIdentify = "";
    @Override
    public void login(Context context, Uri uri, final SDKRouterCallBack callBack) {
        // Example: with fuseTime 1,000,000, a call at 1,005,000 gives 5,000 < 10,000 and is
        // rejected. A call at 1,010,000 gives exactly 10,000, which is not less, so the login
        // proceeds. A blocked call never contacts the channel and fails with errorCode and an
        // empty-string data value.
        if (fuseTime > 0 && ((System.currentTimeMillis() - fuseTime)) < delayTime) {
            callBack.onFail(errorCode, ResourceToolsUtils.getString("ms_sdk_channel_text_network_congestion"), "");
            //打印熔断情况
            SdkLogInfo sdkLogInfo = new SdkLogInfo("accountService",
                    "serviceFuse",
                    channelIdentify, "");
            SdkLogUtils.info(sdkLogInfo);
            return;
        }

        // Flow: channel login, then the identifier is added to the login data, then
        // ChannelLoginHelper.ledouLogin, whose result goes to the caller.
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.login(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, final Object data) {
                    // Expects the channel's success data to be a JSONObject and modifies it in
                    // place before passing it on.
                    JSONObject loginData = (JSONObject) data;
                    //获取渠道身份
                    Object identityType = SDKRouter.getInstance().syncAction(context, "coreData/getChannelIdentifier", null);
                    String identityTypeStr = null;
                    if (identityType != null) {
                        identityTypeStr = (String) identityType;
                    }
                    // The identifier is added only when non-empty. channelIdentify is updated
                    // after put, so an exception from put leaves the previous value in place.
                    if (!TextUtils.isEmpty(identityTypeStr)) {
                        try {
                            loginData.put("loginType", identityTypeStr);
                            channelIdentify = identityTypeStr;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The login data, now carrying loginType, goes to ledouLogin. Its outcome, not
                    // the channel's, decides what the caller receives.
                    ChannelLoginHelper.ledouLogin(loginData, new SDKRouterCallBack() {
                        @Override
                        public void onSuccess(String message, Object data) {
                            callBack.onSuccess(message, data);
                        }

                        @Override
                        public void onFail(int code, String message, Object data) {
                            // Every ledouLogin failure triggers logoutFunction before the caller
                            // hears of it, whatever the code.
                            MsChannelProvider.logoutFunction();
                            //防止渠道登陆太过频繁，需要增加频率控制
                            if (code == 429 || code == errorCode) {
                                fuseTime = System.currentTimeMillis();
                            }
                            callBack.onFail(code, message, data);
                        }
                    });
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    // A channel-level login failure keeps the channel's message but always reports
                    // -11001, and it does not trip the fuse.
                    callBack.onFail(-11001, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    /**
     * Reads field and newField from the query, each defaulting to 0 when absent; for example,
     * ?field=3 gives field 3 and newField 0. A non-numeric value throws NumberFormatException,
     * which is printed, and back is never called.
     */
    public void refreshUserInfo(Context context, Uri uri, SDKRouterCallBack back){
        try{
            int field = uri.getQueryParameter("field") == null ? 0 :Integer.parseInt(uri.getQueryParameter("field"));
            int newField = uri.getQueryParameter("newField") == null ? 0 :Integer.parseInt(uri.getQueryParameter("newField"));
            ChannelLoginHelper.refreshAccountInfo(field, newField, back);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike init or logout, both code and message pass through unchanged.
     */
    @Override
    public void pay(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.pay(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void logout(Context context, Uri uri, final SDKRouterCallBack callBack) {

        // The report is sent before the channel lookup, so it is recorded even when no channel is
        // registered.
        DlogReport.report("mssdk_channel_login", "channel_logout_call", "", "");
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.logout(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    // The code becomes -11001 and a fixed text replaces the channel's message.
                    callBack.onFail(-11001, "渠道登出失败", data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void switchAccount(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.switchAccount(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    // Same failure rewrite as logout, with a switch-account text.
                    callBack.onFail(-11001, "渠道切换账号失败", data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public Object setThirdLoginInfo(Context context, Uri uri) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            return channelProvider.setThirdLoginInfo(context, uri);
        }
        return 0;
    }

    @Override
    public void exit(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            MsChannelProvider provider = (MsChannelProvider)channelProvider;
            // When the channel uses its own exit dialog, realExit receives the caller's callback
            // directly, so the failure rewrite below does not apply on that path. The cast needs
            // an MsChannelProvider.
            if(provider.isUseCustomExitDialog()) {
                provider.realExit(context, callBack);
            } else {
                // The channel's standard exit path reports failures as -11001 with a fixed text.
                channelProvider.exit(context, uri, new SDKRouterCallBack() {
                    @Override
                    public void onSuccess(String message, Object data) {
                        callBack.onSuccess(message, data);
                    }

                    @Override
                    public void onFail(int code, String message, Object data) {
                        callBack.onFail(-11001, "渠道退出失败", data);
                    }
                });
            }
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void showFloatView(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Failures are rewritten to -11001 with a float-view text.
            channelProvider.showFloatView(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(-11001, "渠道显示悬浮窗失败", data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void dismissFloatView(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Same rewrite pattern, with a dismiss-float-view text.
            channelProvider.dismissFloatView(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(-11001, "渠道关闭悬浮窗失败", data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void dataReport(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Data report failures become -11001 with a fixed text.
            channelProvider.dataReport(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(-11001, "渠道数据上报失败", data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }



    @Override
    public String getPayMethodId(Context context, Uri uri) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();
        if (channelProvider != null) {
            return channelProvider.getPayMethodId(context, uri);
        }
        return null;
    }

    @Override
    public void getPaymentParam(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.getPaymentParam(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    // The success message the caller receives is the channel identifier from core
                    // data when one is available. Only when that lookup returns null does the
                    // channel's own message pass through, and data is forwarded untouched.
                    Object identityType = SDKRouter.getInstance().syncAction(context, "coreData/getChannelIdentifier", null);
                    String identityTypeStr;
                    if (identityType != null) {
                        identityTypeStr = (String) identityType;
                    } else {
                        identityTypeStr = message;
                    }
                    callBack.onSuccess(identityTypeStr, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    // Failures become -11001 with a fixed payment-parameter text.
                    callBack.onFail(-11001, "渠道获取支付参数失败", data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void showDashBoard(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Dashboard failures are rewritten to -11001 with a user-center text.
            channelProvider.showDashBoard(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(-11001, "渠道显示用户中心失败", data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void getCertification(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();
        if (channelProvider != null) {
            channelProvider.getCertification(context, uri, new SDKRouterCallBack() {
                // Success data must be a HashMap, or the cast throws. The map is changed in place:
                // a missing age key gets the Integer -1, but an age key that is present stays as
                // is, even when its value is null, because containsKey is checked.
                @Override
                public void onSuccess(String message, Object data) {
                    //backData 渠道可能不会返回age字段 如果没有age 认为是-1
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> backData = (HashMap<String, Object>) data;
                    if (!backData.containsKey("age")) {
                        backData.put("age", -1);
                    }
                    callBack.onSuccess(message, backData);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    // Certification failures keep the channel's code and message.
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void callCertification(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.callCertification(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    // Only the success path checks callBack for null and logs instead. The failure
                    // and no-channel paths call it directly.
                    if (callBack != null) {
                        //backData 渠道可能不会返回age字段 如果没有age 认为是-1
                        @SuppressWarnings("unchecked")
                        HashMap<String, Object> backData = (HashMap<String, Object>) data;
                        // Same age default of -1 as getCertification, applied to the same shared
                        // map.
                        if (!backData.containsKey("age")) {
                            backData.put("age", -1);
                        }
                        callBack.onSuccess(message, backData);
                    } else {
                        MSLog.i("callCertification", "callBack is null");
                    }
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void gotoForum(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.gotoForum(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    // Both wrapped paths skip a null callBack, but the no-channel branch below
                    // calls it without that check.
                    if (callBack != null) {
                        callBack.onSuccess(message, data);
                    }
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    if (callBack != null) {
                        // Failures become -11001 with a forum text.
                        callBack.onFail(-11001, "跳转游戏社区失败", data);
                    }
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void gotoPrivilege(Context context, Uri uri, final SDKRouterCallBack callBack) {
        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            channelProvider.gotoPrivilege(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    // Same null-guard pattern as gotoForum, with a privilege-page text on failure.
                    if (callBack != null) {
                        callBack.onSuccess(message, data);
                    }
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    if (callBack != null) {
                        callBack.onFail(-11001, "跳转特权页面失败", data);
                    }
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void querySubscription(Context context, Uri uri, final SDKRouterCallBack callBack) {

        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Subscription query results pass through with the channel's own code and message.
            channelProvider.querySubscription(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void manageSubscription(Context context, Uri uri, final SDKRouterCallBack callBack) {

        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Plain pass-through of the channel's subscription-management result.
            channelProvider.manageSubscription(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void reportComsumed(Context context, Uri uri, final SDKRouterCallBack callBack) {

        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Plain pass-through of the channel's consumption report result.
            channelProvider.reportComsumed(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    public void getPaymentSwitchConfig(Context context, Uri uri, final SDKRouterCallBack callBack) {
        // Does not consult the channel. An absent product_id is passed to the helper as null.
        String productId = uri.getQueryParameter("product_id");
        PaymentSwitchHelper.getInstance().getPaymentSwitchConfig(context, productId, callBack);
    }

    public void afterDeleteAccount(Context context, Uri uri, final SDKRouterCallBack callBack) {

        MSLog.d("channel", "afterDeleteAccount --> key:" + "logout");
        // The containsKey check avoids unboxing a null for an absent key. The channel logout runs
        // only when load found "logout" set to true.
        if(supportMap.containsKey("logout") && supportMap.get("logout")) {
            // The results of this logout are ignored, and the code does not wait for them before
            // the next step.
            logout(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {

                }

                @Override
                public void onFail(int code, String message, Object data) {

                }
            });
        }

        // Runs whether or not the channel logout ran, passing a logoutReason of "2".
        HashMap<String, Object> param = new HashMap();
        param.put("logoutReason", "2");
        MsChannelProvider.logout(param);
    }

    @Override
    public void deleteAccount(Context context, Uri uri, final SDKRouterCallBack callBack) {

        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Account deletion results pass through unchanged.
            channelProvider.deleteAccount(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void onBackPressed(Context context, Uri uri, final SDKRouterCallBack callBack) {

        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // The caller's callback goes straight to the channel without wrapping. With no
            // channel, nothing happens and the callback is never called.
            channelProvider.onBackPressed(context, uri, callBack);
        }
    }

    @Override
    public void queryVersionDetail(Context context, Uri uri, final SDKRouterCallBack callBack) {

        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Version detail results keep the channel's code and message.
            channelProvider.queryVersionDetail(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }

    @Override
    public void startUpgrade(Context context, Uri uri, final SDKRouterCallBack callBack) {

        IChannel channelProvider = MsChannelManager.get().getIChannel();

        if (channelProvider != null) {
            // Upgrade results pass through unchanged, and a missing channel reports -14006 like
            // the other forwarded operations.
            channelProvider.startUpgrade(context, uri, new SDKRouterCallBack() {
                @Override
                public void onSuccess(String message, Object data) {
                    callBack.onSuccess(message, data);
                }

                @Override
                public void onFail(int code, String message, Object data) {
                    callBack.onFail(code, message, data);
                }
            });
        } else {
            callBack.onFail(-14006, "no route matched", null);
        }
    }
}
