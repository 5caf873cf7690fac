/*
 * Builds an update dialog through chained setters that return the same instance, so a caller can
 * configure it and then show it. create inflates the layout by resource name and looks up each
 * view. Each setter fills its view and makes it visible. Each button dismisses the dialog before
 * it runs the caller's listener.
 */
package com.ms.sdk.plugin.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ms.sdk.base.utils.ResourceToolsUtils;

/**
 * 更新提示框：标题、提示、确认/取消按钮，或下载进度条；按钮点击后关闭
 */
public class UpdateDialog extends Dialog {
    private TextView mTitle;
    private TextView mTips;
    private ProgressBar mProgressBar;
    private Button mConfirm;
    private Button mCancel;

    private UpdateDialog(Context context) {
        super(context);
        // Back presses and outside touches do not close it. When no cancel button is set, the
        // confirm button is the only way out.
        setCancelable(false);
        setContentView(ResourceToolsUtils.getLayout("ms_sdk_update_dialog"));
        mTitle = findViewById(ResourceToolsUtils.getid("ms_sdk_update_tv_title"));
        mTips = findViewById(ResourceToolsUtils.getid("ms_sdk_update_tv_tips"));
        mProgressBar = findViewById(ResourceToolsUtils.getid("ms_sdk_update_pb_progress"));
        mConfirm = findViewById(ResourceToolsUtils.getid("ms_sdk_update_btn_confirm"));
        mCancel = findViewById(ResourceToolsUtils.getid("ms_sdk_update_btn_cancel"));
    }

    public static UpdateDialog create(Context context) {
        return new UpdateDialog(context);
    }

    public UpdateDialog setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public UpdateDialog setTips(String tips) {
        mTips.setText(tips);
        mTips.setVisibility(View.VISIBLE);
        return this;
    }

    public UpdateDialog setConfirmListener(String text, View.OnClickListener listener) {
        return setButton(mConfirm, text, listener);
    }

    public UpdateDialog setCancelListener(String text, View.OnClickListener listener) {
        return setButton(mCancel, text, listener);
    }

    private UpdateDialog setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so a listener that opens another dialog or starts an install
                // does not leave this one on screen.
                dismiss();
                listener.onClick(v);
            }
        });
        return this;
    }

    public UpdateDialog showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
        return this;
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }
}
