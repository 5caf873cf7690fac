/*
 * Turns the raw response string from MsStringCallBack into a typed result and hands it to the
 * abstract onSuccess or onFailure. onResponse parses the outer JSON envelope of code, desc and
 * result. A code of 0 goes to successParseJson, which passes result's encrypt and data fields
 * through decrypt, then converts the text to T, read from the subclass's generic superclass. Every
 * failure path ends in failureBuffer and onFailure, and every success in successBuffer and
 * onSuccess. Transport errors arrive at onError already mapped by the parent class.
 */
package com.ms.sdk.base.net.ms.callback;

import com.idsky.lingdo.utilities.basic.net.okhttp.exception.BasicException;
import com.ms.sdk.base.gson.custom.MSGson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.compiler.utils.TextUtils;
import com.ms.sdk.base.utils.ResourceToolsUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

public abstract class BaseRequestCallback<T> extends MsStringCallBack {

    public static final String TAG = BaseRequestCallback.class.getSimpleName();

    private static final String REQUEST_FAILURE_MSG = ResourceToolsUtils.getString("ms_sdk_network_error");
    private static final String NET_TAG = "MS-SDK:NET";
    /**
     * 网络请求成功状态码
     */
    private static final int SUCCESS_CODE = 0;
    /**
     * 返回结果中，封装数据的字段
     */
    private static final String RESULT = "result";
    /**
     * 返回结果中，业务状态码的字段
     */
    private static final String CODE = "code";
    /**
     * 返回结果中，业务描述的字段
     */
    private static final String DESC = "desc";
    /**
     * 服务器返回的encrypt
     */
    private static final String ENCRYPT = "encrypt";
    /**
     * 服务器返回的data
     */
    private static final String DATA = "data";

    /**
     * 服务器请求成功，业务成功
     *
     * @param code 状态/错误码
     * @param desc msg
     * @param data 返回的数据
     */
    public abstract void onSuccess(int code, String desc, T data);

    /**
     * 请求失败或业务失败
     *
     * @param code 状态码
     * @param desc msg
     * @param data 返回的数据
     */
    public abstract void onFailure(int code, String desc, Object data);

    /**
     * 网络请求失败
     *
     * @param e  异常
     * @param id id
     */
    @Override
    public void onError(BasicException e, int id) {

        MSLog.d(NET_TAG, " \n请求url:" + requestUrl + " \n请求状态:失败" + "\n失败原因:" + e.getDesc());
        // 429 keeps its own code and message; every other transport error is reported as -11002
        // with the mapped description.
        if (e.getCode() == 429) {
            onFailure(e.getCode(), e.getDesc(), null);
        } else {
            // -11002: 请求失败
            onFailure(-11002, e.getDesc(), null);
        }
    }

    /**
     * 请求成功，并且能够返回
     *
     * @param response 服务器返回的数据
     * @param id       id
     */
    @Override
    public void onResponse(String response, int id) {
        int retCode;
        String retMsg = "";
        JSONObject bodyJsonObject;
        String exceptionInfo;
        try {
            JSONObject headJsonObject = new JSONObject(response);
            // optInt returns 0 when code is absent or not numeric, so a well-formed body with no
            // code is treated as success.
            retCode = headJsonObject.optInt(CODE);
            retMsg = headJsonObject.optString(DESC);
            bodyJsonObject = headJsonObject.optJSONObject(RESULT);
            exceptionInfo = "";
        } catch (Exception e) {
            // Any parse error, including a body that is not a JSON object, forces -11002 and a
            // null body, and the log below shows the exception text instead of desc.
            exceptionInfo = e.toString();
            // -11002: JSON 解析失败
            retCode = -11002;
            bodyJsonObject = null;
        }
        if (retCode == SUCCESS_CODE) {
            successParseJson(retCode, retMsg, bodyJsonObject);
        } else {
            MSLog.d(NET_TAG, " \n请求url:" + requestUrl + " \n请求状态:成功" + "\n业务状态:失败" + "\n失败原因:"
                    + (retCode == -11002 ? "解析JSON异常" : retMsg)
                    + "\n原始数据:" + response
                    + (retCode == -11002 ? "\n异常信息:" + exceptionInfo : ""));
            failureParseJson(retCode, retMsg, bodyJsonObject);
        }
    }

    /**
     * 解析数据成功，处理不同状态码
     *
     * @param retCode 返回结果 0,请求成功
     * @param retMsg  上位机返回的业务状态信息
     * @param result  上位机返回的封装的数据
     */
    protected void successParseJson(final int retCode, final String retMsg, JSONObject result) {
        T bean = null;
        String jsonResult;
        try {
            // A null result, from a success reply with no result object, throws here and is caught
            // below, so it is reported as -11007 like a decrypt error.
            String encrypt = result.optString(ENCRYPT);
            String data = result.optString(DATA);
            jsonResult = decrypt(encrypt, data);
        } catch (Exception e) {
            MSLog.d(NET_TAG, " \n请求url:" + requestUrl + " \n请求状态:成功" + "\n业务状态:失败" + "\n失败原因:数据解密异常" + "\n原始数据:" + retMsg + "\n异常信息:" + e.toString());
            // -11007: 数据解析失败
            failureParseJson(-11007, ResourceToolsUtils.getString("ms_sdk_data_parse_fail"), result);
            return;
        }
        try {
            Type type = null;
            // The generic superclass of the concrete subclass carries T: for new
            // MsRequestCallback<Foo>(){...} it is MsRequestCallback<Foo>, whose first argument is
            // Foo. A subclass that is not parameterized leaves type null, and the text is passed
            // on unchanged.
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
            }
            if (type != null) {
                String typeStr = type.toString();
                if (!TextUtils.isEmpty(typeStr)) {
                    // A Class prints as "class java.lang.String", so the second word is the class
                    // name; a parameterized type such as java.util.List<Foo> has no space and is
                    // kept whole.
                    String[] split = typeStr.split(" ");
                    if (split.length > 1) {
                        typeStr = split[1];
                    }
                }

                // String 直接使用字符串结果，基本包装类型和其余类型用 Gson 转换
                if (String.class.getName().equals(typeStr)) {
                    bean = (T) jsonResult;
                } else {
                    // Gson reads the full generic type, so List<Foo> keeps its element type; any
                    // Gson or cast error goes to failureBuffer as -11007 with the exception
                    // message as data.
                    bean = (T) MSGson.newGson().fromJson(jsonResult, type);
                }
            } else {
                bean = (T) jsonResult;
            }
            MSLog.d(NET_TAG, " \n请求url:" + requestUrl + " \n请求状态:成功" + "\n业务状态:成功" + "\n最终数据:" + jsonResult);
        } catch (Exception e) {
            MSLog.d(NET_TAG, " \n请求url:" + requestUrl + " \n请求状态:成功" + "\n业务状态:失败" + "\n失败原因:类型转换异常" + "\n原始数据:" + bean + "\n转换类型" + (bean != null ? bean.getClass().getSimpleName() : "null") + "\n异常信息:" + e.toString());
            failureBuffer(-11007, ResourceToolsUtils.getString("ms_sdk_data_parse_fail"), e.getMessage());
            return;
        }
        successBuffer(retCode, retMsg, bean);
    }

    /**
     * 解密数据，基类不做解密，直接返回原数据
     *
     * @param encrypt 加密算法
     * @param data    加密数据
     * @return 解密后字符串数据
     */
    protected String decrypt(String encrypt, String data) {
        // Subclasses override this to decode data according to encrypt; whatever it throws is
        // caught in successParseJson and becomes -11007.
        return data;
    }

    /**
     * 解析数据失败 处理不同状态码
     *
     * @param retCode 返回结果 0,请求成功
     * @param retMsg  上位机返回的业务状态信息
     */
    protected void failureParseJson(final int retCode, final String retMsg, JSONObject result) {
        // Subclasses may override this to act on business failure codes; the default forwards
        // everything to failureBuffer unchanged.
        failureBuffer(retCode, retMsg, result);
    }

    /**
     * 成功的回调
     *
     * @param resultCode 状态码
     * @param retMsg     msg
     * @param data       result
     */
    protected void successBuffer(int resultCode, String retMsg, T data) {
        onSuccess(resultCode, retMsg, data);
    }

    /**
     * 失败的回调
     *
     * @param resultCode 状态码
     * @param retMsg     msg
     * @param data       result
     */
    public void failureBuffer(int resultCode, String retMsg, Object data) {
        onFailure(resultCode, retMsg, data);
    }
}
