package com.ms.sdk.plugin.policy.function.authentication;

import android.content.Context;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.policy.MsPolicyApiLogic;

/**
 * Sends the dialog's name and ID card to the real-name authentication; success closes the dialog
 * and answers the listener, a failure is shown and the dialog stays. Closing answers the listener's
 * failure.
 */
public class AuthenticationPresenter implements IAuthenticationContract.IAuthenticationPresenter {
    /**
     * The user closed the dialog (the SDK's general failure).
     */
    private static final int CODE_CANCEL = -11001;

    private final Context context;
    private final IAuthenticationContract.IAuthenticationView view;
    /**
     * This is set after construction and may stay null. Every use checks it first.
     */
    private SDKRouterCallBack listener;

    public AuthenticationPresenter(Context context, IAuthenticationContract.IAuthenticationView view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public IAuthenticationContract.IAuthenticationPresenter start() {
        return this;
    }

    @Override
    public void setListener(SDKRouterCallBack listener) {
        this.listener = listener;
    }

    @Override
    public void startAuthentication() {
        // The loading bar is closed first in both outcomes.
        view.showLoadingBar();
        MsPolicyApiLogic.getInstance().realNameAuthentication(context, view.getName(), view.getIDCard(), new SDKRouterCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
                view.closeLoadingBar();
                // The dialog is dismissed before the listener is answered, so the listener sees it
                // already closed.
                view.dismissSelf();
                if (listener != null) {
                    listener.onSuccess(msg, data);
                }
            }

            @Override
            public void onFail(int code, String msg, Object data) {
                // The listener is not told of a failure. The dialog stays open so the user can
                // retry or close.
                view.closeLoadingBar();
                view.showToast(msg);
            }
        });
    }

    @Override
    public void tryToBack() {
        // Back behaves exactly like close and answers the listener with CODE_CANCEL.
        tryToClose();
    }

    @Override
    public void tryToClose() {
        view.dismissSelf();
        if (listener != null) {
            // The data is an empty String, not null.
            listener.onFail(CODE_CANCEL, "cancel", "");
        }
    }
}
