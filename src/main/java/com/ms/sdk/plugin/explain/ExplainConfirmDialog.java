/*
 * A non-cancelable dialog whose content is set only when beginTask runs. A click dismisses the
 * dialog, then calls agree for the back button or finishes the activity for any other click.
 * isDialog decides whether the window keeps its dialog size or fills the screen.
 */
package com.ms.sdk.plugin.explain;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ms.sdk.base.utils.ResourceToolsUtils;

/**
 * Asked when the user declines the consent screen: the app can't be used without consent. "Back"
 * returns to the consent screen, "exit" leaves the app.
 */
public class ExplainConfirmDialog extends Dialog implements View.OnClickListener {
    private final Activity activity;
    private final boolean isDialog;
    private final CallBack callBack;

    public interface CallBack {
        void agree();
    }

    public ExplainConfirmDialog(Activity activity, boolean isDialog, CallBack callBack) {
        super(activity);
        // A window feature must be requested before setContentView, which beginTask calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.isDialog = isDialog;
        this.callBack = callBack;
        // The back key and outside touches can't close the dialog, so the user has to press one of
        // its buttons.
        setCancelable(false);
    }

    public void beginTask() {
        setContentView(ResourceToolsUtils.getLayout("ms_sdk_explain_confirm_dialog"));
        findViewById(ResourceToolsUtils.getid("ms_sdk_explain_confirm_btn_back")).setOnClickListener(this);
        findViewById(ResourceToolsUtils.getid("ms_sdk_explain_confirm_btn_exit")).setOnClickListener(this);
        show();
        // The size is set after show, so the full-screen layout applies once the window is up;
        // with isDialog true, the default size stays.
        if (!isDialog) {
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog closes first, so it is gone before the consent screen returns or the activity
        // finishes.
        dismiss();
        if (view.getId() == ResourceToolsUtils.getid("ms_sdk_explain_confirm_btn_back")) {
            callBack.agree();
        } else {
            activity.finish();
        }
    }
}
