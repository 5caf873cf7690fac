/*
 * Builds a non-cancelable dialog whose item list is filled by show(list): each entry adds a bold
 * title view and a plain description view, and then the dialog appears; the close button dismisses
 * it and answers the optional callback.
 */
package com.ms.sdk.plugin.policy.function.privacy;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.policy.bean.PrivacyRightBean;

import java.util.List;

/**
 * Lists the privacy rights, each title over its description, with a close button; closing answers
 * the callback, if any, with String data.
 */
public class PrivacyRightDialog extends Dialog implements View.OnClickListener {
    private final Context context;
    private final SDKRouterCallBack callBack;

    public PrivacyRightDialog(Context context, SDKRouterCallBack callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceToolsUtils.getLayout("ms_sdk_policy_ledou_ui_dialog_privacy_right"));
        setCancelable(false);
        findViewById(ResourceToolsUtils.getid("btn_privacy_right_close")).setOnClickListener(this);
    }

    /**
     * Each call appends to the layout without clearing it, and every entry is added as given,
     * whatever its show value; a null list throws in the loop.
     */
    public void show(List<PrivacyRightBean.ValueBean> list) {
        LinearLayout items = (LinearLayout) findViewById(ResourceToolsUtils.getid("ll_privacy_right_items"));
        for (PrivacyRightBean.ValueBean bean : list) {
            TextView title = new TextView(context);
            title.setText(bean.getTitle());
            title.setTypeface(Typeface.DEFAULT_BOLD);
            items.addView(title);
            // The description is set as plain text, not parsed as HTML.
            TextView content = new TextView(context);
            content.setText(bean.getContext());
            items.addView(content);
        }
        show();
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then answers with an empty String as data.
        dismiss();
        if (callBack != null) {
            callBack.onSuccess("close", "");
        }
    }
}
