/*
 * Turns the engine's answer to an upgrade-agreement request into a router callback result. Empty
 * content is reported as success with "This is the latest version" and no data, and otherwise
 * version and content go out as a JSON string. A failure becomes code -11002 with a message from
 * resources.
 */
package com.ms.sdk.plugin.protocol;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.protocol.data.AgreementBean;
import com.ms.sdk.plugin.protocol.report.normal.ProtocolReport;

class ProtocolUpdateCallback extends MsRequestCallback<AgreementBean>
{
	final MsProtocolLogic owner;
	final SDKRouterCallBack sdkRouterCallBack;
	
	ProtocolUpdateCallback(MsProtocolLogic owner,SDKRouterCallBack sdkRouterCallBack){
		this.owner = owner;
		this.sdkRouterCallBack = sdkRouterCallBack;
	}
	
	@ProtocolReport(eventId = "mssdk_protocol", eventParam = "get_protocol_update_result", eventParamValue = "success")
	@Override
	public void onSuccess(int code, String msg, AgreementBean agreementBean)
	{
		MSLog.d(MsProtocolLogic.TAG, msg);
		// TextUtils.isEmpty treats null and "" alike, so both are taken to mean no newer
		// agreement.
		if(TextUtils.isEmpty(agreementBean.getContent())){
			sdkRouterCallBack.onSuccess("This is the latest version", null);
		}
		else{
			JsonObject obj = new JsonObject();
			obj.addProperty("version", agreementBean.getVersion());
			obj.addProperty("content", agreementBean.getContent());
			sdkRouterCallBack.onSuccess(msg, obj.toString());
		}
	}

	@ProtocolReport(eventId = "mssdk_protocol", eventParam = "get_protocol_update_result", eventParamValue = "fail")
	@Override
	public void onFailure(int code, String msg, Object obj)
	{
		MSLog.d(MsProtocolLogic.TAG, msg);
		// The engine's own code and message are only logged. The caller sees -11002 and the
		// ms_sdk_protocol_net_error string, with the engine's payload passed through.
		sdkRouterCallBack.onFail(-11002, ResourceToolsUtils.getString("ms_sdk_protocol_net_error"), obj);
	}
}
