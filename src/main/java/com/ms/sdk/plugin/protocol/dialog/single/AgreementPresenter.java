/*
 * Registers itself with the view on construction; start() then shows the loading bar and fetches
 * one agreement from ProtocolEngine, giving the HTML content to the view and closing the bar on
 * success, while a failure closes the bar and shows the message on the main thread.
 */
package com.ms.sdk.plugin.protocol.dialog.single;

import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.utils.MsThreadUtil;
import com.ms.sdk.plugin.protocol.data.AgeementConst;
import com.ms.sdk.plugin.protocol.data.AgreementBean;
import com.ms.sdk.plugin.protocol.data.ProtocolEngine;

/**
 * Description : 获取单个协议的控制器
 */
public class AgreementPresenter implements IAgreementContract.AgreementPresenter
{
	private final IAgreementContract.AgreementView view;
	private final int code;

	/**
	 * @param code the dialog's show type: 8 the private agreement, any other the user agreement
	 */
	public AgreementPresenter(IAgreementContract.AgreementView view, int code) {
		this.view = view;
		this.code = code;
		// Done in the constructor, so the view already holds this presenter before start() runs.
		view.setPresenter(this);
	}

	@Override
	public void start()
	{
		view.showLoadingBar();
		// Example: code 7 maps to the user agreement, code 8 to the private one.
		int type = code == 8 ? AgeementConst.AGREEMENT_TYPE_PRIVATE : AgeementConst.AGREEMENT_TYPE_USER;
		ProtocolEngine.get().getProtocol(type, new MsRequestCallback<AgreementBean>()
		{
			@Override
			public void onSuccess(int code, String desc, AgreementBean agreementBean)
			{
				view.setAgreement(agreementBean.getContent());
				view.closeLoadingBar();
			}

			@Override
			public void onFailure(int code, final String desc, Object obj)
			{
				// Failures arrive on the engine's IO thread.
				MsThreadUtil.postMainThread(new Runnable() {
					@Override
					public void run() {
						view.closeLoadingBar();
						view.showTips(desc);
					}
				});
			}
		});
	}
}
