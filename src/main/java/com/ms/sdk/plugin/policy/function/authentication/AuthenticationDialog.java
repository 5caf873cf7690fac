/*
 * Shows a real-name verification dialog that collects a name and an ID number and hands the
 * verification itself to a presenter. Callers use it through beginTask, which builds the views,
 * shows the dialog and only then creates the presenter, giving it this dialog as its view and the
 * router callback as its listener. Clicks and closing go to the presenter, which reads input back
 * through getName and getIDCard and drives the loading bar, toasts and dismissal through the view
 * methods. The start button is enabled while both fields are non-empty, and the agreement box must
 * be ticked before a request is sent.
 */
package com.ms.sdk.plugin.policy.function.authentication;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.base.view.loading.LoadingDialogUtil;
import com.ms.sdk.utils.ToastUtils;

/**
 * Description:实名认证对话框
 */
public class AuthenticationDialog extends Dialog implements IAuthenticationContract.IAuthenticationView,View.OnClickListener{

    private static final String TAG = "d5g-AuthenticationDialog";
    private TextView tvTip;
    private TextView tvTitle;
    private ImageButton ibBack;
    private ImageButton ibClose;
    private EditText etName;
    private EditText etIDCode;
    private Button btnStartAuthentication;
    /**
     * Mirrors the agreement checkbox; starts false, so startAuthentication refuses until the user
     * ticks it.
     */
    private boolean isChecked;
    /**
     * Set in beginTask; until then it is null, so onClick and niceClose depend on beginTask having
     * run.
     */
    private IAuthenticationContract.IAuthenticationPresenter mPresenter;
    private Context mContext;

    public AuthenticationDialog(Context context) {
        super(context, ResourceToolsUtils.getStyle("MsSdkStyleLoginDialog"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Must run before any content is set; initView calls setContentView later, and requesting
        // a window feature after that throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setResourcesConfig(context);//强制还原大小为1字体
        mContext = context;
    }

    /**
     * initView must come first, because the listeners, getters and button state all use the
     * widgets it looks up.
     */
    public void beginTask(final SDKRouterCallBack callBack){
        this.initView();
        this.show();
        // The object returned by start() is the one stored and used for every later click.
        mPresenter = new AuthenticationPresenter(mContext,this).start();
        mPresenter.setListener(callBack);
    }

    /**
     * 启动界面时还原字体大小
     * @param context
     */
    public static void setResourcesConfig(Context context){
        // Example: a system font scale of 1.3 is reset to 1.0 on the context's Resources, so every
        // view using them keeps its designed text size; at 1.0 nothing is updated.
        Resources resources = context.getResources();
        if (resources!=null){
            Configuration configuration = resources.getConfiguration();
            if (configuration!=null&&configuration.fontScale!=1.0f){
                configuration.fontScale = 1.0f;
                resources.updateConfiguration(configuration,resources.getDisplayMetrics());
            }
        }
    }

    private void startAuthentication() {
        // Without consent only a toast is shown, and the presenter is never asked to verify.
        if (!isChecked) {
            ToastUtils.showShort(ResourceToolsUtils.getString("ms_sdk_policy_ledou_authorization_tips2"));
            return;
        }
        mPresenter.startAuthentication();
    }

    @Override
    public void onClick(View v) {
        // The three ids are tested separately rather than with else; a given view matches at most
        // one.
        int viewId = v.getId();
        if (viewId == ResourceToolsUtils.getid("btn_authentication_start")) {
            startAuthentication();
        }
        if (viewId == ResourceToolsUtils.getid("ib_banner_back")) {//返回
            mPresenter.tryToBack();
        }
        if (viewId == ResourceToolsUtils.getid("ib_banner_close")) {//关闭
            mPresenter.tryToClose();
        }
    }

    private void initView(){
        setContentView(ResourceToolsUtils.getLayout("ms_sdk_policy_ledou_ui_dialog_authentication"));
        // Back key and outside taps cannot dismiss it, so closing goes only through the presenter.
        this.setCancelable(false);
        tvTip = (TextView) findViewById(ResourceToolsUtils.getid("tv_authentication_tips"));
        tvTip.setMovementMethod(new ScrollingMovementMethod());
        // Server-configured notice text; when it is null or empty, the layout's default text
        // stays.
        String content = (String) SDKRouter.getInstance().syncAction(mContext,"onlineconfig/getRealNameContent",null);
        if (!TextUtils.isEmpty(content)) {
            tvTip.setText(content);
        }
        tvTitle = (TextView) findViewById(ResourceToolsUtils.getid("tv_banner_title"));
        tvTitle.setText(ResourceToolsUtils.getString("ms_sdk_policy_ledou_tv_verfied"));

        ibBack = (ImageButton) findViewById(ResourceToolsUtils.getid("ib_banner_back"));
        ibClose = (ImageButton) findViewById(ResourceToolsUtils.getid("ib_banner_close"));
        ibBack.setOnClickListener(this);
        ibClose.setOnClickListener(this);
        // Back starts hidden, so its click branch only runs if something shows the button again.
        ibBack.setVisibility(View.GONE);
        btnStartAuthentication = (Button) findViewById(ResourceToolsUtils.getid("btn_authentication_start"));
        btnStartAuthentication.setOnClickListener(this);

        etName = (EditText) findViewById(ResourceToolsUtils.getid("tv_authentication_real_name"));
        etIDCode = (EditText) findViewById(ResourceToolsUtils.getid("tv_authentication_id_card"));
        CheckBox cbAgree = (CheckBox) findViewById(ResourceToolsUtils.getid("cb_agree"));
        cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                AuthenticationDialog.this.isChecked = isChecked;
            }
        });


        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Each edit of either field re-evaluates the start button.
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etIDCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setButtonClickable();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Runs only on text changes, so before the first keystroke the button keeps the state the
     * layout gives it. Only emptiness is tested: a single space counts as filled. Clickable state
     * and background are switched together so the look matches the behaviour.
     */
    private void setButtonClickable(){
        String name = getName();
        String identityCard = getIDCard();
        if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(identityCard)){
            btnStartAuthentication.setClickable(true);
            btnStartAuthentication.setBackgroundResource(ResourceToolsUtils.getDrawable("ms_sdk_policy_ledou_ui_selector_btn_blue"));
        } else{
            btnStartAuthentication.setClickable(false);
            btnStartAuthentication.setBackgroundResource(ResourceToolsUtils.getDrawable("ms_sdk_policy_ledou_ui_bg_btn_blue_disable"));
        }
    }

    @Override
    public String getName() {
        // Returned raw, without trimming; the presenter receives exactly what was typed.
        return etName.getText().toString();
    }

    @Override
    public void dismissSelf() {
        this.dismiss();
    }

    /**
     * Close entry for outside callers; it goes through the presenter like the close button instead
     * of dismissing directly.
     */
    public void niceClose() {
        mPresenter.tryToClose();
    }

    @Override
    public void showLoadingBar() {
        LoadingDialogUtil.getInstance().showLoadingBar(mContext);
    }

    @Override
    public void closeLoadingBar() {
        LoadingDialogUtil.getInstance().closeLoadingBar();
    }

    @Override
    public String getIDCard() {
        return etIDCode.getText().toString();
    }

    @Override
    public void showToast(String msg){
        ToastUtils.showShort(msg);
    }
}
