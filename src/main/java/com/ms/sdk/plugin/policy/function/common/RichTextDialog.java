/*
 * Builds a non-cancelable dialog from a Builder, filling its title and HTML body once in the
 * constructor; the close button dismisses it and then answers the optional callback with success.
 */
package com.ms.sdk.plugin.policy.function.common;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;

/**
 * Shows a title and rich text (HTML) with a close button; closing answers the callback, if any,
 * with String data.
 */
public class RichTextDialog extends Dialog implements View.OnClickListener {
    private final SDKRouterCallBack callBack;

    /**
     * Everything is set up here, so Builder changes made after build() don't reach this dialog;
     * requestWindowFeature has to come before setContentView, as Android refuses feature requests
     * once content is added.
     */
    private RichTextDialog(Builder builder) {
        super(builder.context);
        callBack = builder.callBack;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResourceToolsUtils.getLayout("ms_sdk_policy_ledou_ui_dialog_rich_text"));
        // Back presses and outside taps can't close it, so the close button is the user's way out
        // and the path to the callback.
        setCancelable(false);
        ((TextView) findViewById(ResourceToolsUtils.getid("tv_rich_text_title"))).setText(builder.title);
        TextView content = (TextView) findViewById(ResourceToolsUtils.getid("tv_rich_text_content"));
        // A null or empty content becomes an empty body instead of passing null to Html.fromHtml.
        content.setText(Html.fromHtml(TextUtils.isEmpty(builder.content) ? "" : builder.content));
        // Needed for links in the HTML body to respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(ResourceToolsUtils.getid("btn_rich_text_close")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before answering, so the callback sees the dialog already closed; the data is
        // an empty String, not null.
        dismiss();
        if (callBack != null) {
            callBack.onSuccess("close", "");
        }
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String content;
        private SDKRouterCallBack callBack;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCallBack(SDKRouterCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public RichTextDialog build() {
            return new RichTextDialog(this);
        }
    }
}
