/*
 * Builds an AlertDialog that asks the user to rate the app and reports the choice through an
 * optional DialogResultListener. The block-button flag is read when build() runs, but the listener
 * is read only when a click or cancel happens. The positive button opens the app's store page and
 * reports Rate, and the negative button, if shown, reports Block. The neutral button or cancelling
 * reports Later.
 */
package com.zalvera.nativeservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class RateAppDialogBuilder
{
    public enum DialogResult
    {
        Rate,
        Later,
        Block,
    }

    public interface DialogResultListener
    {
        void onClose(DialogResult result);
    }

    private Context mContext;
    private DialogResultListener mListener;
    /**
     * True by default; when false, the negative button is left out and Block can never be
     * reported.
     */
    private boolean mShowBlockButton;

    public RateAppDialogBuilder(Context context)
    {
        mShowBlockButton = true;
        mContext = context;
    }

    public RateAppDialogBuilder setDialogResultListener(DialogResultListener listener)
    {
        mListener = listener;
        return this;
    }

    public RateAppDialogBuilder setShowBlockButton(boolean show)
    {
        mShowBlockButton = show;
        return this;
    }

    public Dialog build()
    {
        final String appPackageName = mContext.getPackageName();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_rta_dialog_title);
        builder.setMessage(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_rta_dialog_message);

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Later is the default, so the neutral button and any unmatched button id report
                // it.
                DialogResult result = DialogResult.Later;

                switch (which)
                {
                    case DialogInterface.BUTTON_POSITIVE:
                    {
                        result = DialogResult.Rate;

                        // The market: scheme is tried first; if no app handles it,
                        // ActivityNotFoundException sends the same request to the Play Store web
                        // URL instead.
                        String url = "market://details?id=" + appPackageName;

                        try
                        {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            url = "http://play.google.com/store/apps/details?id=" + appPackageName;
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                    break;
                    case DialogInterface.BUTTON_NEGATIVE:
                    {
                        result = DialogResult.Block;
                    }
                    break;
                }

                // The result is reported only after any store launch, and only if a listener was
                // set.
                if (mListener != null)
                    mListener.onClose(result);
            }
        };
        builder.setPositiveButton(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_rta_dialog_ok, listener);
        if (mShowBlockButton)
            builder.setNegativeButton(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_rta_dialog_no, listener);
        builder.setNeutralButton(com.ledou.jjzd.vivo.R.string.com_zalvera_nativeservices_rta_dialog_cancel, listener);
        // Dismissing with back or an outside touch counts as Later, the same as the neutral
        // button.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if (mListener != null)
                    mListener.onClose(DialogResult.Later);
            }
        });

        return builder.create();
    }
}
