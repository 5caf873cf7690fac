/*
 * Carries channel account, payment, reporting and identity-check operations from Unity to the
 * SDK's channelProxy routes. The asynchronous methods build a HashMap of arguments, call
 * MSLDSDK.action with the shared activity, and pass results to CallBackUtil; many of them send the
 * message string as the payload instead of the SDK's data. The isSupport family calls
 * MSLDSDK.syncAction instead and returns a boolean directly. pay uses a separate pay callback, and
 * each of its three outcomes requests a delayed window redraw through invalidate. invalidate does
 * nothing once the activity has been cleared.
 */
package com.ms.sdk.plugin.unity.impl;

import com.ms.sdk.api.MSLDSDK;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.core.callback.MSLDPayCallback;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;

import java.util.HashMap;

/**
 * @description : 渠道操作
 *
 */
public class MSUnityChannel extends MSUnityBase {

	private static MSUnityChannel instance;
	private static final int POST_INVALIDATE_DELAYED = 500;

	private MSUnityChannel(){
		TAG = "MSUnityChannel";
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards, so the activity
	 * set through it is shared by every method here.
	 */
	public static MSUnityChannel getInstance(){
		if(instance == null){
			instance = new MSUnityChannel();
		}
		return instance;
	}


	/**
	 * 登录
	 */
	public void  login(String loginParams, final IMsCallBack callBack){
		HashMap map = new HashMap();
		// Only loginType is sent for login.
		map.put("loginType", loginParams);

		MSLDSDK.action(activity, "channelProxy/login", map, new MSLDCallback() {

			@Override
			public void onSuccess(String msg, Object data) {
				// 显示悬浮球
				showFloatView(null);

				// By this point the float view has already been requested with a null callback, so
				// its outcome is never reported. data is serialised here, so null data reaches
				// Unity as the string "null" rather than falling back to the message.
				CallBackUtil.onCallBack(0, msg, new Gson().toJson(data), callBack);
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				// On failure the message is sent as both message and payload, and the SDK's error
				// data is dropped.
				CallBackUtil.onCallBack(code, msg, msg, callBack);
			}
		});
	}

	/**
	 * 创建订单
	 *
	 * @param productType 产品类型（0-商品）
	 * @param productId   商品id
	 * @param productName 商品名称
	 * @param price       订单金额
	 * @param currency    货币
	 * @param playerId    玩家id
	 * @param mchOrderNo  商户订单号
	 * @param cpData      自定义数据
	 * @param remark      商品描述
	 * @param subject     订单的标题
	 * @param payMethod   支付方式
	 * @param attach      附加数据
	 * @param noticeUrl   服务器后台通知地址
	 * @param playerExtends  玩家自定义信息
	 */
	public void  pay(String productType, String productId, String productName, String price, String currency, String playerId,
				 String mchOrderNo, String cpData, String remark, String subject, String payMethod, String attach, String noticeUrl, String playerExtends,
					 final IMsCallBack callBack){
		// Arguments are stored under the route's own key names, all as strings; for example,
		// remark goes under pay_product_des and price under pay_price.
		HashMap map = new HashMap();
		map.put("playerId", playerId);
		map.put("mchOrderNo", mchOrderNo);
		map.put("pay_product_des", remark);
		map.put("pay_price", price);
		map.put("subject", subject);
		map.put("pay_product_name", productName);
		map.put("cpData", cpData);
		map.put("attach", attach);
		map.put("pay_type", payMethod);
		map.put("noticeUrl", noticeUrl);
		map.put("playerExtend", playerExtends);

		// productType must not be null, because equals is called on it. Only "0" adds a product
		// list; any other value sends none.
		if (productType.equals("0")){
			// For example, productId "gem_100" becomes productList
			// [{"productId":"gem_100","quantity":1}], always a single item with quantity 1.
			JsonObject product = new JsonObject();
			product.addProperty("productId", productId);
			product.addProperty("quantity", 1);

			JsonArray productList = new JsonArray();

			productList.add(product);

			map.put("productList", productList.toString());
		}

		MSLDSDK.action(activity, "channelProxy/pay", map, new MSLDPayCallback() {
			@Override
			public void onComplete() {
				MSLog.d(TAG, "pay done");
				if (callBack != null) {
					// Completion is reported as code 0, with "pay done" as both message and
					// payload; no order data is passed on.
					CallBackUtil.onCallBack(0, "pay done", "pay done", callBack);
				}
				// Every outcome schedules a redraw while the activity is still held.
				invalidate();
			}

			@Override
			public void onCancel() {
				MSLog.d(TAG, "pay onCancel");
				 if (callBack != null) {
					 // Cancellation is reported with code -1, with "pay cancel" as both message
					 // and payload.
					 CallBackUtil.onCallBack(-1, "pay cancel", "pay cancel", callBack);
				 }
				invalidate();
			}

			@Override
			public void onFail(int code, String msg) {
				MSLog.d(TAG, "pay onFail" + code + "/msg:" + msg);
				 if (callBack != null) {
					 // Failure forwards the SDK's code and sends its message twice, once as the
					 // message and once as the payload.
					 CallBackUtil.onCallBack(code, msg, msg, callBack);
				 }
				invalidate();
			}
		});
	}

	/**
	 * 发货成功，通知支付成功
	 * @param orderID 订单id
	 */
	public void orderConsumed(String orderID,final IMsCallBack callBack){
		HashMap map = new HashMap();
		map.put("orderNo", orderID);

		MSLDSDK.action(activity, "channelProxy/reportComsumed", map, new MSLDCallback() {

			@Override
			public void onSuccess(String msg, Object data) {
				MSLog.d(TAG, "onSuccess: 已发货的结果通知成功 s = " + msg);
				if (callBack != null) {
					// Success sends the message as the payload; any data from the SDK is ignored.
					CallBackUtil.onCallBack(0, msg, msg, callBack);
				}
			}

			@Override
			public void onFail(int code, String msg, Object data) {
				MSLog.d(TAG, "onFail: 已发货的结果通知成功 code = " + code + "; msg = " + msg);
				if (callBack != null) {
					// Failure, unlike success, forwards the SDK's data object, which CallBackUtil
					// may serialise to JSON.
					CallBackUtil.onCallBack(code, msg, data, callBack);
				}
			}
		});
	}

	/**
	 * Requests a decor-view redraw after POST_INVALIDATE_DELAYED ms; none once delActivity has
	 * cleared the activity.
	 */
	private void invalidate() {
		if (activity != null) {
			activity.getWindow().getDecorView().postInvalidateDelayed(POST_INVALIDATE_DELAYED);
		}
	}

	/**
	 * 登出
	 */
	public void logout(final IMsCallBack callBack) {
		// No parameters are sent. The message is the payload in both outcomes, so Unity receives
		// no structured data.
		MSLDSDK.action(activity, "channelProxy/logout", null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				CallBackUtil.onCallBack(0, msg, msg, callBack);
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				CallBackUtil.onCallBack(code, msg, msg, callBack);
			}
		});
	}

	/**
	 * 切换账号
	 */
	public void switchAccount(final IMsCallBack callBack) {
		MSLDSDK.action(activity, "channelProxy/switchAccount", null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				// Like login, success serialises the SDK's data into a JSON string; unlike login,
				// the float view is not shown.
				CallBackUtil.onCallBack(0, msg, new Gson().toJson(data), callBack);
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				CallBackUtil.onCallBack(code, msg, msg, callBack);
			}
		});
	}

	/**
	 * 关闭
	 */
	public void exit(final IMsCallBack callBack) {
		MSLDSDK.action(activity, "channelProxy/exit", null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				CallBackUtil.onCallBack(0, msg, msg, callBack);
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				CallBackUtil.onCallBack(code, msg, msg, callBack);
			}
		});
	}

	/**
	 * 显示浮点
	 */
	public void showFloatView(final IMsCallBack callBack) {
		// login's success path calls this with a null callback; the null checks then make both
		// outcomes silent.
		MSLDSDK.action(activity, "channelProxy/showFloatView", null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				if (callBack != null) {
					CallBackUtil.onCallBack(0, msg, msg, callBack);
				}
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				if (callBack != null) {
					CallBackUtil.onCallBack(code, msg, msg, callBack);
				}
			}
		});
	}

	/**
	 * 隐藏浮点
	 */
	public void dmissFloatView(final IMsCallBack callBack) {
		// Mirrors showFloatView with the dismiss route; results are passed on only when a callback
		// is given.
		MSLDSDK.action(activity, "channelProxy/dismissFloatView", null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				if (callBack != null) {
					CallBackUtil.onCallBack(0, msg, msg, callBack);
				}
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				if (callBack != null) {
					CallBackUtil.onCallBack(code, msg, msg, callBack);
				}
			}
		});
	}

	/**
	 * 角色数据上报
	 */
	public void report(String dataStatType, String roleID, String roleLevel, String roleName,
								 String roleCreateTime, String serverID, String serverName,
								 String combatValue, String pointValue, String pointBalance,
								 String pointVip, String pointParty, String zoneID, String zoneName,
					   final IMsCallBack callBack) {
		// All role fields are sent as strings under keys prefixed with data_; levels, times and
		// values are not converted to numbers here.
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("data_stat_type", dataStatType);
		map.put("data_role_id", roleID);
		map.put("data_role_level", roleLevel);
		map.put("data_role_name", roleName);
		map.put("data_role_create_time", roleCreateTime);
		map.put("data_server_id", serverID);
		map.put("data_server_name", serverName);
		map.put("data_combat_value", combatValue);
		map.put("data_point_value", pointValue);
		map.put("data_point_balance", pointBalance);
		map.put("data_point_vip", pointVip);
		map.put("data_point_party", pointParty);
		map.put("data_zone_id", zoneID);
		map.put("data_zone_name", zoneName);

		MSLDSDK.action(activity, "channelProxy/dataReport", map, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				CallBackUtil.onCallBack(0, msg, msg, callBack);
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				CallBackUtil.onCallBack(code, msg, msg, callBack);
			}
		});
	}

	/**
	 * 是否支持切换账号
	 */
	public boolean isSupportSwitchAccount() {
		HashMap<String,Object> map = new HashMap<String,Object>();
		// Same as isSupport("switchAccount").
		map.put("key", "switchAccount");

		// The query runs synchronously and returns its answer directly. A null result means false;
		// any non-null result must be a Boolean, or the cast throws ClassCastException.
		Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", map);
		if (result != null) {
			return (boolean)result;
		} else {
			return false;
		}
	}

	/**
	 * 是否支持登出
	 */
	public boolean isSupportLogout() {
		HashMap<String,Object> map = new HashMap<String,Object>();
		// Same as isSupport("logout").
		map.put("key", "logout");
		Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", map);
		if (result != null) {
			return (boolean)result;
		} else {
			return false;
		}
	}

	/**
	 * 是否支持关闭
	 */
	public boolean isSupportExit() {
		HashMap<String,Object> map = new HashMap<String,Object>();
		// Same as isSupport("exit").
		map.put("key", "exit");
		Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", map);
		if (result != null) {
			return (boolean)result;
		} else {
			return false;
		}
	}

	/**
	 * 是否支持获取实名认证
	 */
	public boolean isSupportGetCertification() {
		HashMap<String,Object> map = new HashMap<String,Object>();
		// Same as isSupport("getCertification"), the key that matches the route
		// getCertificationInfo calls.
		map.put("key", "getCertification");
		Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", map);
		if (result != null) {
			return (boolean)result;
		} else {
			return false;
		}
	}
	/**
	 * 是否支持开启实名认证流程
	 */
	public boolean isSupportCertification() {
		HashMap<String,Object> map =new HashMap<String,Object>();
		// The key callCertification matches the route used by showCertificationView, so this
		// reports whether that call is supported.
		map.put("key", "callCertification");
		Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", map);
		if (result != null) {
			return (boolean)result;
		} else {
			return false;
		}
	}

	/**
	 * 显示实名认证
	 */
	public void showCertificationView(final IMsCallBack callBack) {
		MSLDSDK.action(activity, "channelProxy/callCertification", null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				if (callBack != null) {
					// Success passes the SDK's data, which CallBackUtil turns into JSON when it is
					// not a string.
					CallBackUtil.onCallBack(0, msg, data, callBack);
				}
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				if (callBack != null) {
					// Failure always sends an empty string payload; the SDK's error data is not
					// forwarded.
					CallBackUtil.onCallBack(code, msg, "", callBack);
				}
			}
		});
	}

	/**
	 * 获取实名认证
	 */
	public void getCertificationInfo(final IMsCallBack callBack) {
		MSLDSDK.action(activity, "channelProxy/getCertification", null, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				if (callBack != null) {
					CallBackUtil.onCallBack(0, msg, data, callBack);
				}
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				if (callBack != null) {
					// As in showCertificationView, failure sends an empty payload, so Unity gets
					// only the code and the message.
					CallBackUtil.onCallBack(code, msg, "", callBack);
				}
			}
		});
	}

	/**
	 * 查询渠道是否支持由MS支持的功能点
	 * @param key 功能点
	 */
	public boolean isSupport(String key) {
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("key", key);
		// The general form of the fixed-key checks above, with the same synchronous query and the
		// same rules: null means false, and the result is cast to Boolean.
		Object result = MSLDSDK.syncAction(activity, "channelProxy/isSupport", map);
		if (result != null) {
			return (boolean)result;
		} else {
			return false;
		}
	}
	/**
	 * 账号注销
	 * @param infoJsonStr 角色信息
	 */
	public void deleteAccount(String infoJsonStr,final IMsCallBack callBack) {
		HashMap<String,Object> map =new HashMap<String,Object>();
		// 角色信息json字符串
		map.put("roleInfo", infoJsonStr);

		// The role info string is sent as-is under roleInfo; it is not parsed or checked as JSON
		// here.
		MSLDSDK.action(activity, "channelProxy/deleteAccount", map, new MSLDCallback() {
			@Override
			public void onSuccess(String msg, Object data) {
				if (callBack != null) {
					CallBackUtil.onCallBack(0, msg, msg, callBack);
				}
			}

			@Override
			public void onFail(int code, String msg, Object errorData) {
				if (callBack != null) {
					CallBackUtil.onCallBack(code, msg, msg, callBack);
				}
			}
		});
	}
}
