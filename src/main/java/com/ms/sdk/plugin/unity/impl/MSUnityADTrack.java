/*
 * Reports advertising and attribution events from the Unity side to the SDK. Each public method
 * packs its arguments into a parameter map under fixed keys. It then calls MSLDSDK.action with the
 * shared activity and an AdPath route, and passes the result on through CallBackUtil. Success
 * always reaches the Unity callback as code 0, and failure keeps the SDK's code. The single
 * instance is created on first use and keeps whatever activity was last set on it.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.ms.sdk.constant.path.AdPath;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

public class MSUnityADTrack extends MSUnityBase{

	// 保留实例
	private static MSUnityADTrack instance;
	private MSUnityADTrack(){
		TAG = "MSUnityADTrack";
	}
	
	/**
	 * Creates the one instance lazily; later calls return the same object, so setActivity on it
	 * affects every method here.
	 */
	public static MSUnityADTrack getInstance(){
		if(instance == null){
			instance = new MSUnityADTrack();
		}
		return instance;
	}
	
	/**
	 * 请求权限
	 */
	public void RequestADPermission(final IMsCallBack callBack) {
		// No parameter map is sent for the permission request; the result reaches Unity only
		// through the callback.
		MSLDSDK.action(activity, AdPath.ROUTE_AD_REQUEST_PERMISSION, null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				CallBackUtil.onCallBack(0, msg, data, callBack);
			}

			@Override
			public void onFail(int code, String msg, Object data) {
				CallBackUtil.onCallBack(code, msg, data, callBack);
			}
		});
	}

	/**
	 * 统计登录信息
	 */
	public void reportADLogin(String playerId, String loginType, final IMsCallBack callBack){
		// The loginType argument is stored under the key loginMethod, not under loginType.
		HashMap<String,Object> params = new HashMap();
		params.put("playerId",playerId);
		params.put("loginMethod",loginType);
		MSLDSDK.action(activity, AdPath.ROUTE_AD_LOGIN, params, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				CallBackUtil.onCallBack(0, msg, data, callBack);
			}

			@Override
			public void onFail(int code, String msg, Object data) {
				CallBackUtil.onCallBack(code, msg, data, callBack);
			}
		});
	}

	/**
	 * 统计支付信息
	 */
	public  void reportADPurchase(String playerId, float amount, final IMsCallBack callBack){
		HashMap<String,Object> params = new HashMap();
		params.put("playerId",playerId);
		// amount is autoboxed to a Float, so the map carries a number rather than a string.
		params.put("amount",amount);
		MSLDSDK.action(activity, AdPath.ROUTE_AD_PURCHASE, params, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				CallBackUtil.onCallBack(0, msg, data, callBack);
			}

			@Override
			public void onFail(int code, String msg, Object data) {
				CallBackUtil.onCallBack(code, msg, data, callBack);
			}
		});
	}

    /**
     * 渠道自定义事件
     */
	public void reportADCustom(String event_type, String message, final IMsCallBack callBack){
		HashMap<String,Object> params = new HashMap();
		// The event name itself becomes the map key: event_type "tutorial_done" with message
		// "step3" sends {tutorial_done: step3}, one entry per call.
		params.put( event_type, message );
		MSLDSDK.action(activity, AdPath.ROUTE_AD_CUSTOM, params, new MSLDCallback() {
			@Override
			public void onSuccess(String message, Object data) {
				CallBackUtil.onCallBack(0, message, data, callBack);
			}

			@Override
			public void onFail(int code, String message, Object data) {
				CallBackUtil.onCallBack(code, message, data, callBack);
			}
		});
	}

	/**
	 * 广告点击
	 */
	public void reportADClick(String platformType, String displayType, final IMsCallBack callBack){
		HashMap<String,Object> params = new HashMap();
		// Both values are sent as given under platformType and displayType; a null argument is
		// stored as a null entry.
		params.put("platformType",platformType);
		params.put("displayType",displayType);
		MSLDSDK.action(activity, AdPath.ROUTE_AD_ADCLICK, params, new MSLDCallback() {
			@Override
			public void onSuccess(String message, Object data) {
				CallBackUtil.onCallBack(0, message, data, callBack);
			}

			@Override
			public void onFail(int code, String message, Object data) {
				CallBackUtil.onCallBack(code, message, data, callBack);
			}
		});
	}

	/**
	 * 统计注册信息
	 */
	public void reportADRegister(String loginType, final IMsCallBack callBack){
		HashMap<String,Object> params = new HashMap();
		// Registration sends only the login method, under the same loginMethod key that
		// reportADLogin uses.
		params.put("loginMethod", loginType);
		MSLDSDK.action(activity, AdPath.ROUTE_AD_REGISTER, params, new MSLDCallback() {
			@Override
			public void onSuccess(String message, Object data) {
				CallBackUtil.onCallBack(0, message, data, callBack);
			}

			@Override
			public void onFail(int code, String message, Object data) {
				CallBackUtil.onCallBack(code, message, data, callBack);
			}
		});
	}

	/**
	 * 创建角色
	 */
	public void reportADRoleCreate(String roleName, final IMsCallBack callBack){
		HashMap<String,Object> params = new HashMap();
		// The role name goes under create_role_name, and no player id is sent with it.
		params.put("create_role_name",roleName);
		MSLDSDK.action(activity, AdPath.ROUTE_AD_CREATE_ROLE, params, new MSLDCallback() {
			@Override
			public void onSuccess(String message, Object data) {
				CallBackUtil.onCallBack(0, message, data, callBack);
			}

			@Override
			public void onFail(int code, String message, Object data) {
				CallBackUtil.onCallBack(code, message, data, callBack);
			}
		});
	}

	/**
	 * 设置等级
	 */
	public void reportADLevel(int level, final IMsCallBack callBack){
		HashMap<String,Object> params = new HashMap();
		// level is autoboxed to an Integer under set_level; for example, reportADLevel(12, cb)
		// sends {set_level: 12}.
		params.put("set_level",level);
		MSLDSDK.action(activity, AdPath.ROUTE_AD_LEVEL, params, new MSLDCallback() {
			@Override
			public void onSuccess(String message, Object data) {
				CallBackUtil.onCallBack(0, message, data, callBack);
			}

			@Override
			public void onFail(int code, String message, Object data) {
				CallBackUtil.onCallBack(code, message, data, callBack);
			}
		});
	}

}
