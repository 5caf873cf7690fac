/*
 * init builds an AgeTipsDialog, registers itself as its assembler and starts it with a fresh task
 * whose code is 0 and whose callback is null.
 */
package com.ms.sdk.plugin.protocol.dialog.single;

import android.content.Context;

import com.ms.sdk.plugin.protocol.dialog.base.BaseAssembler;
import com.ms.sdk.plugin.protocol.dialog.base.NormalTask;

/**
 * Shows the age tips; closing them reports nothing.
 */
public class AgeTipsAssembler implements BaseAssembler<NormalTask> {
	private final Context context;

	public AgeTipsAssembler(Context context) {
		this.context = context;
	}

	public void init() {
		AgeTipsDialog dialog = new AgeTipsDialog(context);
		dialog.setAssembler(this);
		dialog.beginTask(new NormalTask());
	}

	/**
	 * Left empty, so whatever the dialog passes back is dropped.
	 */
	@Override
	public void finish(NormalTask task) {
	}
}
