/*
 * beginTask keeps the task's callback and fetches the upgrade agreement before any layout exists;
 * only non-empty content inflates the layout, wires agree and decline, loads the HTML and shows
 * the dialog full screen. Every path answers that callback: empty content with success, a failed
 * fetch with -11002, and a button press with agree or decline.
 */
package com.ms.sdk.plugin.protocol.dialog.update;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.MsThreadUtil;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.protocol.data.AgeementConst;
import com.ms.sdk.plugin.protocol.data.AgreementBean;
import com.ms.sdk.plugin.protocol.data.ProtocolEngine;
import com.ms.sdk.plugin.protocol.dialog.base.BaseDialog;
import com.ms.sdk.plugin.protocol.dialog.base.NormalTask;

/**
 * Description : 协议更新弹窗. Shows the upgrade agreement; agree answers the task's callback with
 * its version, decline with -13005. When there is no newer agreement, or it can't be fetched, it
 * answers without showing.
 */
public class ProtocolUpdateDialog extends BaseDialog<NormalTask> implements View.OnClickListener {
	/**
	 * Taken from the task in beginTask; a null callback would throw on the first answer.
	 */
	private SDKRouterCallBack callBack;
	/**
	 * Version of the shown agreement, sent as data with both agree and decline.
	 */
	private String version;

	public ProtocolUpdateDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	@Override
	public void beginTask(NormalTask task) {
		callBack = task.getCallBack();
		ProtocolEngine.get().getProtocol(AgeementConst.AGREEMENT_TYPE_UPGRADE, new MsRequestCallback<AgreementBean>() {
			@Override
			public void onSuccess(int code, String desc, AgreementBean bean) {
				if (TextUtils.isEmpty(bean.getContent())) {
					// Answers success with null data and never shows the dialog.
					callBack.onSuccess("This is the latest version", null);
					return;
				}
				version = bean.getVersion();
				setContentView(ResourceToolsUtils.getLayout("ms_sdk_protocol_dialog_update"));
				findViewById(ResourceToolsUtils.getid("ms_btn_protocol_update_agree")).setOnClickListener(ProtocolUpdateDialog.this);
				findViewById(ResourceToolsUtils.getid("ms_btn_protocol_update_decline")).setOnClickListener(ProtocolUpdateDialog.this);
				((WebView) findViewById(ResourceToolsUtils.getid("ms_wb_protocol_update"))).loadDataWithBaseURL(null, bean.getContent(), "text/html", "UTF-8", null);
				show();
				getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
			}

			@Override
			public void onFailure(int code, String desc, Object obj) {
				MsThreadUtil.postMainThread(new Runnable() {
					@Override
					public void run() {
						// The engine's code and message are discarded; the caller gets -11002 with
						// the localized network error text.
						callBack.onFail(-11002, ResourceToolsUtils.getString("ms_sdk_protocol_net_error"), null);
					}
				});
			}
		});
	}

	@Override
	public void onClick(View view) {
		dismiss();
		// Any view other than agree counts as decline, since only the two buttons have this
		// listener.
		if (view.getId() == ResourceToolsUtils.getid("ms_btn_protocol_update_agree")) {
			callBack.onSuccess("agree", version);
		} else {
			callBack.onFail(-13005, "disagree", version);
		}
	}
}
