/*
 * Shows a full-screen dialog that cannot be cancelled and whose WebView renders age-suitability
 * tips as HTML. beginTask builds the views, shows the window, then starts an AgeTipsPresenter. The
 * presenter calls back through IAgeTipsContract to toggle a shared loading bar and load the
 * fetched text. The back button is the exit: it passes null to the inherited assembler's finish
 * and dismisses.
 */
package com.ms.sdk.plugin.protocol.dialog.single;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.base.view.loading.LoadingDialogUtil;
import com.ms.sdk.plugin.protocol.dialog.base.BaseDialog;
import com.ms.sdk.plugin.protocol.dialog.base.NormalTask;

/**
 * Description : 适龄提示页面
 */
public class AgeTipsDialog extends BaseDialog<NormalTask> implements View.OnClickListener,IAgeTipsContract
{
	private final static String TAG = AgeTipsDialog.class.getSimpleName();
	private WebView webView;
	private Context context;

	public AgeTipsDialog(Context context) {
		super(context);
		this.context=context;

		// The back key and outside touches cannot cancel the dialog, so the back button in onClick
		// is the way out.
		setCancelable(false);
	}

	@Override
	public void beginTask(NormalTask task) {

		// Must run before the presenter starts, since setAgeTips writes into webView, which stays
		// null until initView assigns it.
		initView();

		show();

		//这里presenter执行view创建view
		new AgeTipsPresenter(this).start();
	}


	private void initView()
	{
		setContentView(ResourceToolsUtils.getLayout("ms_sdk_login_ledou_ui_dialog_age_tips"));
		findViewById(ResourceToolsUtils.getid("ms_ibtn_agetips_back")).setOnClickListener(this);

		webView = (WebView) findViewById(ResourceToolsUtils.getid("ms_wb_agetips"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == ResourceToolsUtils.getid("ms_ibtn_agetips_back"))
		{
			assembler.finish(null);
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
	public void setAgeTips(String ageTips)
	{
		// With a null base URL, relative links resolve against about:blank.
		webView.loadDataWithBaseURL(null, ageTips, "text/html", "UTF-8", null);
	}

}
