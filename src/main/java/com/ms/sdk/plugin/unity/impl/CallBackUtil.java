/*
 * Forwards an SDK result to an IMsCallBack as a code, a message and a string payload. Payloads
 * that are not strings are turned into JSON with Gson.
 */
package com.ms.sdk.plugin.unity.impl;

import com.google.gson.Gson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

/**
 * @Description 回调函数调用
 */
public class CallBackUtil {

	private final static String TAG = "CallBackUtil";

	public static void onCallBack( int code, String msg, Object data, IMsCallBack callBack ){
		MSLog.d(TAG, "onCallBack code : " + code + " /msg: " + msg + " /data: " + data );
		if (callBack == null) return;
		if (msg == null) msg = "";

		// A null payload is replaced by the message, so the receiver never gets null data.
		if (data == null) {
			callBack.onCallBack(code, msg, msg);
		} else if (data instanceof String) {
			callBack.onCallBack(code, msg, data.toString());
		} else {
			callBack.onCallBack(code, msg, new Gson().toJson(data));
		}
	}
}
