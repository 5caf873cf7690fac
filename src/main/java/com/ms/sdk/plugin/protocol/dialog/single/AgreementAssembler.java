package com.ms.sdk.plugin.protocol.dialog.single;

import android.content.Context;

import com.ms.sdk.plugin.protocol.dialog.base.BaseAssembler;
import com.ms.sdk.plugin.protocol.dialog.base.NormalTask;
import com.ms.sdk.plugin.protocol.dialog.helper.OneTimeResultCallbackMap;
import com.ms.sdk.plugin.protocol.dialog.helper.PluginResultBean;

/**
 * Shows one agreement (show type 7 user, 8 private) and reports its closing to the one-time
 * "agreement" handler.
 */
public class AgreementAssembler implements BaseAssembler<NormalTask> {
	private final Context context;
	/**
	 * Show type passed on as the task code: 7 user, 8 private.
	 */
	private final int type;

	public AgreementAssembler(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	public void init() {
		AgreementDialog dialog = new AgreementDialog(context);
		dialog.setAssembler(this);
		NormalTask task = new NormalTask();
		task.setCode(type);
		dialog.beginTask(task);
	}

	@Override
	public void finish(NormalTask task) {
		// 4098: the user closed the agreement
		if (task != null && task.getCode() == 4098) {
			// onResult removes the handler, so only the first close is reported. With no
			// "agreement" handler waiting, the close is dropped.
			OneTimeResultCallbackMap.onResult("agreement", new PluginResultBean(-13005, "agreement closed", ""));
		}
	}
}
