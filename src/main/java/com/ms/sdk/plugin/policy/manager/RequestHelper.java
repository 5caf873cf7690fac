/*
 * Builds parameter maps for the policy server calls and sends them through MsRequest to URLs from
 * Constants, handing each caller's callback on unchanged. The time and amount queries start from
 * the certification info map supplied by MsPolicyApiLogic, and the other calls build fresh maps.
 * The key constants name the fields of the behaviour-statistics payload sent by postData.
 */
package com.ms.sdk.plugin.policy.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ms.sdk.base.net.ms.MsRequest;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.plugin.policy.MsPolicyApiLogic;
import com.ms.sdk.plugin.policy.bean.DetectRiskStatusRespBean;
import com.ms.sdk.plugin.policy.bean.PersonalInfoBean;
import com.ms.sdk.plugin.policy.bean.PrivacyRightBean;
import com.ms.sdk.plugin.policy.bean.ThirdInfoSharedBean;
import com.ms.sdk.plugin.policy.common.Constants;

import java.util.HashMap;
import java.util.Map;

public class RequestHelper {
    private static final String TAG = "POLICY:RequestHelper";

    /**
     * Public so that callers of postData and this class agree on the field names.
     */
    public final static String KEY_PID = "pid";
    public final static String KEY_EVENTID = "eventId";
    public final static String KEY_PARAM = "param";
    public final static String KEY_VALUE = "value";
    public final static String KEY_EXT = "ext";

    /**
     * timeType travels as a separate MsRequest argument, not as a map entry.
     */
    public static void getRemainPlayTime(Context context, int timeType, MsRequestCallback callback) {
        HashMap<String , String> ifMap = MsPolicyApiLogic.getInstance().getCertificationInfoMap();
        MsRequest.post(context, Constants.GET_CHILD_MANAGE_TIME, ifMap, true, timeType, callback);
    }

    public static void getRemainderAmount(Context context, String productId, String price, MsRequestCallback callback) {
        Map<String , String> ifMap = MsPolicyApiLogic.getInstance().getCertificationInfoMap();
        // productId and price are added only when non-empty, so an empty string sends no key at
        // all.
        if (!TextUtils.isEmpty(productId)) {
            ifMap.put("productId", productId);
        }
        if (!TextUtils.isEmpty(price)) {
            ifMap.put("price", price);
        }
        // The literal 1 fills the argument slot that timeType fills in getRemainPlayTime.
        MsRequest.post(context, Constants.GET_CHILD_MANAGE_AMOUNT, ifMap, true, 1, callback);
    }

    public static void certification(Context context, String realName, String id, String cardType, MsRequestCallback callback) {
        HashMap<String, String> ifMap = new HashMap<>(4);
        // The ID number goes under "card" here, while guardianAuthorization sends it under
        // "idCard".
        ifMap.put("card", id);
        ifMap.put("realName", realName);
        ifMap.put("cardType", cardType);
        MsRequest.post(context, Constants.CERTIFICATION, ifMap, true, callback);
    }

    public static void detectRiskStatus(Context context, int event, MsRequestCallback<DetectRiskStatusRespBean> callback){
        Map<String ,String> ifMap = new HashMap<>();
        // The event number is sent as decimal text, for example 2 becomes "2"; the plugins value
        // is fixed.
        ifMap.put("event",event+"");
        ifMap.put("plugins","1,3");
        MsRequest.post(context,Constants.DETECT_RISK_STATUS,ifMap,callback);
    }

    public static void sendVerificationCodeNeedToken(Context context, String phone, MsRequestCallback callback){
        HashMap<String ,String> ifMap = new HashMap<>();
        ifMap.put("phone",phone);
        ifMap.put("tag","login");
        MsRequest.get(context,Constants.GET_CODE_NEED_TOKEN,ifMap,true,false,callback);
    }

    public static void checkVerificationCodeNeedToken(Context context, String phone, String code, MsRequestCallback callback){
        // Initial capacity is only a hint; the map simply grows to hold the third entry.
        HashMap<String ,String> ifMap = new HashMap<>(2);
        ifMap.put("phone",phone);
        ifMap.put("code",code);
        // Sent on every check request, whatever the caller passes.
        ifMap.put("successIsDelete","1");
        MsRequest.get(context,Constants.CHECK_CODE_NEED_TOKEN,ifMap,true,false,callback);
    }

    public static void threeFactorsVerification(Context context, String phone, String code, MsRequestCallback callback){
        HashMap<String ,String> ifMap = new HashMap<>();
        ifMap.put("phone",phone);
        ifMap.put("code",code);
        MsRequest.post(context,Constants.THREE_FACTORS_VERIFICATION,ifMap,callback);

    }

    public static void guardianAuthorization(Context context, String phone, String verifyCode, String realName, String card, MsRequestCallback callback){
        HashMap<String ,String> ifMap = new HashMap<>();
        ifMap.put("phone",phone);
        ifMap.put("code",verifyCode);
        ifMap.put("realName",realName);
        ifMap.put("idCard",card);
        MsRequest.post(context,Constants.GUARDIAN_AUTHORIZATION,ifMap,callback);
    }

    /**
     * 应用行为统计接口
     * @param context
     * @param url
     * @param pid
     * @param eventId
     * @param param
     * @param value
     * @param ext 额外信息 json 字符串
     * @param callback
     */
    public static void postData(Context context,String url, String pid, String eventId, String param, String value, String ext, MsRequestCallback callback){
        // The four base fields are always put, even when null, while ext is left out when it is
        // null or empty.
        Map<String ,String > ifMap = new HashMap<>(5);
        ifMap.put(KEY_PID, pid);
        ifMap.put(KEY_EVENTID, eventId);
        ifMap.put(KEY_PARAM, param);
        ifMap.put(KEY_VALUE, value);
        if(!TextUtils.isEmpty(ext)){
            ifMap.put(KEY_EXT, ext);
        }
        // The URL comes from the caller, not from Constants, so this can post to any statistics
        // endpoint.
        MsRequest.post(context, url, ifMap, callback);
    }

    /**
     * 获取权益说明数据
     * @param context
     * @param callback
     */
    public static void getPrivacyRightInfo(Context context, MsRequestCallback<PrivacyRightBean> callback){
        Map<String, String> map = new HashMap<>();
        // The four privacy fetches hit the same endpoint and differ only in this type value.
        map.put("type", "privacyRight");
        MsRequest.get(context,Constants.GET_PRIVACY_SPECIFICATION,map,callback);
    }

    /**
     * 获取第三方数据共享清单
     * @param context
     * @param callback
     */
    public static void getThirdInfoShared(Context context, MsRequestCallback<ThirdInfoSharedBean> callback){
        Map<String, String> map = new HashMap<>();
        map.put("type", "thirdInfoShareDesc");
        // Unlike its siblings, this call uses the overload with two extra flags, set to false and
        // true.
        MsRequest.get(context,Constants.GET_PRIVACY_SPECIFICATION,map,false, true,callback);
    }

    /**
     * 获取个人信息数据
     * @param context
     * @param callback
     */
    public static void getPersonalInfo(Context context, MsRequestCallback<PersonalInfoBean> callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "personalInfo");
        MsRequest.get(context,Constants.GET_PRIVACY_SPECIFICATION,map,callback);
    }

    /**
     * 个人信息获取方式
     * @param context
     * @param callback
     */
    public static void getPersonalAccess(Context context, MsRequestCallback<PersonalInfoBean> callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "personalAccess");
        MsRequest.get(context,Constants.GET_PRIVACY_SPECIFICATION,map,callback);
    }

    /**
     * 获取实名受理告示弹窗标识
     * @param context
     * @param callback
     */
    public static void getPopFlag(Context context, MsRequestCallback<String> callback){
        // No parameter map is built; null is passed for it.
        MsRequest.get(context,Constants.GET_POP_FLAG,null, callback);
    }
}
