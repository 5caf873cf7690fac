/*
 * Fetches the age-tip agreement through ProtocolEngine and drives an IAgeTipsContract view. The
 * loading bar is shown before the request and closed on either outcome.
 */
package com.ms.sdk.plugin.protocol.dialog.single;

import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.plugin.protocol.data.AgeementConst;
import com.ms.sdk.plugin.protocol.data.AgreementBean;
import com.ms.sdk.plugin.protocol.data.ProtocolEngine;

/**
 * Description : 获取协议的控制器
 */
public class AgeTipsPresenter implements IAgreementContract.AgreementPresenter
{
	private final String TAG = "protocol-AgeTipsPresenter";

	private IAgeTipsContract view;


	public AgeTipsPresenter(IAgeTipsContract view) {
		this.view = view;
	}


	@Override
	public void start()
	{
		view.showLoadingBar();

		ProtocolEngine.get().getProtocol(AgeementConst.AGREEMENT_TYPE_AGE_TIP, new MsRequestCallback<AgreementBean>()
		{
			@Override
			public void onSuccess(int code, String desc, AgreementBean agreementBean)
			{
				view.setAgeTips(agreementBean.getContent());

				view.closeLoadingBar();
			}

			@Override
			public void onFailure(int code, String desc, Object obj)
			{
				// On failure the loading bar is closed but the WebView stays empty and no message
				// is shown.
				view.closeLoadingBar();
			}
		});

	}
}
