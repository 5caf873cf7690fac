/*
 * Shows a full-screen dialog that cannot be cancelled, holding the user agreement or the privacy
 * agreement, chosen by the task's code. beginTask picks the title, builds the views, shows the
 * window and starts an AgreementPresenter with the same code. The presenter fills the WebView
 * through setAgreement and toggles the shared loading bar. The task is kept so the back button can
 * hand it back, marked as cancelled, to the inherited assembler before dismissing.
 */
package com.ms.sdk.plugin.protocol.dialog.single;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.base.view.loading.LoadingDialogUtil;
import com.ms.sdk.plugin.protocol.dialog.base.BaseDialog;
import com.ms.sdk.plugin.protocol.dialog.base.NormalTask;

/**
 * Description : 用户协议
 */
public class AgreementDialog extends BaseDialog<NormalTask>
		implements View.OnClickListener, IAgreementContract.AgreementView {
	private final static String TAG = AgreementDialog.class.getSimpleName();

	private NormalTask mTask;

	private TextView textViewTitle;
	private WebView webView;
	private int titleId;


	private Context context;

	public AgreementDialog(Context context) {
		super(context);
		this.context=context;

		setCancelable(false);
	}

	@Override
	public void beginTask(NormalTask task) {

		mTask = task;
		// Defaults to the user-agreement title; only code 8 switches it to the private-agreement
		// title. It must be set before initView, which writes it into the title view.
		titleId = ResourceToolsUtils.getStringId("ms_sdk_protocol_tv_user_agreement_title");
		// 8: private agreement
		if (8 == task.getCode())
		{
			titleId = ResourceToolsUtils.getStringId("ms_sdk_protocol_tv_private_agreement_title");
		}

		// initView runs before the presenter starts so that webView exists when setAgreement is
		// called back.
		initView();

		show();

		//这里presenter执行view创建view
		new AgreementPresenter(this,task.getCode()).start();
	}

	@Override
	public void setAgreement(String agreement) {
		webView.loadDataWithBaseURL(null, agreement, "text/html", "UTF-8", null);
	}

	private void initView(){
		setContentView(ResourceToolsUtils.getLayout("ms_sdk_login_ledou_ui_dialog_agreement"));
		findViewById(ResourceToolsUtils.getid("ms_ibtn_agreement_back")).setOnClickListener(this);
		textViewTitle = ((TextView) findViewById(ResourceToolsUtils.getid("ms_tv_agreetment_title")));

		webView = ((WebView) findViewById(ResourceToolsUtils.getid("ms_wb_agreement")));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);

		textViewTitle.setText(titleId);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == ResourceToolsUtils.getid("ms_ibtn_agreement_back"))
		{
			// 4098: cancel result code
			mTask.setCode(4098);
			// The same task object goes back with its code overwritten, so the receiver sees 4098
			// instead of the requested agreement code.
			assembler.finish(mTask);
			dismiss();
		}
	}

	@Override
	public void show()
	{
		super.show();

		// Fills the screen in both directions, centred; the changed attributes apply only once
		// they are passed to setAttributes.
		WindowManager.LayoutParams wlp = getWindow().getAttributes();
		wlp.gravity = Gravity.CENTER;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
		//设置窗口之间在content中的上右下左间距，比例自定义
		getWindow().getDecorView().setBottom(90);
		getWindow().getDecorView().setTop(90);
		getWindow().getDecorView().setLeft(90);
		getWindow().getDecorView().setRight(90);
		getWindow().setAttributes(wlp);
	}

	@Override
	public void showLoadingBar()
	{
		LoadingDialogUtil.getInstance().showLoadingBar(context);
	}

	@Override
	public void closeLoadingBar()
	{
		LoadingDialogUtil.getInstance().closeLoadingBar();
	}

	@Override
	public void showTips(String tips)
	{
		// The toast is built on the context given to the constructor and shows for the long
		// duration.
		Toast.makeText(context,tips , Toast.LENGTH_LONG).show();
	}

	@Override
	public void setPresenter(IAgreementContract.AgreementPresenter presenter)
	{

	}
}
