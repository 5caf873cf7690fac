/*
 * Shows the agreements in one full-screen web view with three tabs; beginTask inflates the layout,
 * wires each tab and the close button, shows the dialog and then selects the task's code.
 * Selecting a tab marks it and fetches that agreement type from ProtocolEngine, loading the HTML
 * into the web view or toasting the failure message on the main thread.
 */
package com.ms.sdk.plugin.protocol.dialog.all;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.utils.MsThreadUtil;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.protocol.data.AgreementBean;
import com.ms.sdk.plugin.protocol.data.ProtocolEngine;
import com.ms.sdk.plugin.protocol.dialog.base.BaseDialog;
import com.ms.sdk.plugin.protocol.dialog.base.NormalTask;

/**
 * Description : 协议聚合弹窗, tabs 1 user agreement, 2 privacy policy, 3 child privacy policy;
 * it opens on the tab of the task's code.
 */
public class ProtocolAggregationDialog extends BaseDialog<NormalTask> implements View.OnClickListener {
	/**
	 * Order matters: a tab's index plus one is the agreement type it stands for, both in onClick
	 * and in select.
	 */
	private static final String[] TABS = {"ms_btn_protocol_tab_user", "ms_btn_protocol_tab_private", "ms_btn_protocol_tab_child"};
	private final Context context;
	private WebView webView;

	public ProtocolAggregationDialog(Context context) {
		super(context);
		this.context = context;
		setCancelable(false);
	}

	@Override
	public void beginTask(NormalTask task) {
		setContentView(ResourceToolsUtils.getLayout("ms_sdk_protocol_dialog_aggregation"));
		for (String tab : TABS) {
			findViewById(ResourceToolsUtils.getid(tab)).setOnClickListener(this);
		}
		findViewById(ResourceToolsUtils.getid("ms_ibtn_protocol_close")).setOnClickListener(this);
		webView = (WebView) findViewById(ResourceToolsUtils.getid("ms_wb_protocol"));
		webView.getSettings().setJavaScriptEnabled(true);
		show();
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		// A code outside 1 to 3 marks no tab but is still passed to getProtocol.
		select(task.getCode());
	}

	@Override
	public void onClick(View view) {
		for (int i = 0; i < TABS.length; i++) {
			if (view.getId() == ResourceToolsUtils.getid(TABS[i])) {
				// Example: a click on the third tab id finds i = 2 and selects type 3.
				select(i + 1);
				return;
			}
		}
		// Any other clicked view, here the close button, dismisses without answering the task's
		// callback.
		dismiss();
	}

	private void select(int type) {
		for (int i = 0; i < TABS.length; i++) {
			findViewById(ResourceToolsUtils.getid(TABS[i])).setSelected(i + 1 == type);
		}
		ProtocolEngine.get().getProtocol(type, new MsRequestCallback<AgreementBean>() {
			@Override
			public void onSuccess(int code, String desc, AgreementBean agreementBean) {
				webView.loadDataWithBaseURL(null, agreementBean.getContent(), "text/html", "UTF-8", null);
			}

			@Override
			public void onFailure(int code, final String desc, Object obj) {
				MsThreadUtil.postMainThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, desc, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
	}
}
