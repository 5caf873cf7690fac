/*
 * Holds the Activity that the subclasses pass to their SDK calls, plus a log tag that each
 * subclass constructor overwrites.
 */
package com.ms.sdk.plugin.unity.impl;

import android.app.Activity;

import com.ms.sdk.base.log.MSLog;

/**
 * 子版块基类
 */
public class MSUnityBase {

	protected String TAG = "MSUnityBase";

	protected Activity activity = null;

	public void setActivity(Activity activity){
		MSLog.d(TAG,"setActivity:" + activity);
		this.activity = activity;
	}

	public void delActivity(){
		MSLog.d(TAG,"delActivity:" + activity);
		this.activity = null;
	}
}
