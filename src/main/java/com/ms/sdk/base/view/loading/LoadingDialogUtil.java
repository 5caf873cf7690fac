/*
 * Keeps at most one modal progress dialog, which this singleton shows and closes.
 */
package com.ms.sdk.base.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * One loading spinner at a time, shown over the given window.
 */
public class LoadingDialogUtil {
    private static final LoadingDialogUtil INSTANCE = new LoadingDialogUtil();
    private Dialog dialog;

    public static LoadingDialogUtil getInstance() {
        return INSTANCE;
    }

    public void showLoadingBar(Context context) {
        // The current dialog is dismissed before a new one is made, so a second show never leaves
        // an earlier spinner on screen without a reference.
        closeLoadingBar();
        dialog = new Dialog(context);
        // The back key cannot dismiss it, so only closeLoadingBar removes it.
        dialog.setCancelable(false);
        dialog.setContentView(new ProgressBar(context));
        dialog.show();
    }

    public void closeLoadingBar() {
        if (dialog != null) {
            dialog.dismiss();
            // The field is cleared, so a second close does nothing.
            dialog = null;
        }
    }
}
