/*
 * Splits real-name authentication into a view that supplies the typed name and ID card and shows
 * progress, and a presenter that sends them and answers its listener.
 */
package com.ms.sdk.plugin.policy.function.authentication;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

/**
 * Real-name authentication: the dialog (view) and what drives it (presenter).
 */
public interface IAuthenticationContract {

    interface IAuthenticationView {
        String getName();

        String getIDCard();

        void dismissSelf();

        void showLoadingBar();

        void closeLoadingBar();

        void showToast(String msg);
    }

    interface IAuthenticationPresenter {
        /**
         * The shown presenter returns itself, so setup can be chained.
         */
        IAuthenticationPresenter start();

        void setListener(SDKRouterCallBack listener);

        void startAuthentication();

        void tryToBack();

        void tryToClose();
    }
}
