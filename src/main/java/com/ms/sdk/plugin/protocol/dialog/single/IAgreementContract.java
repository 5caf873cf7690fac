package com.ms.sdk.plugin.protocol.dialog.single;

/**
 * The agreement dialog and the presenter that loads its agreement.
 */
public interface IAgreementContract {

    interface AgreementPresenter {
        void start();
    }

    interface AgreementView {
        void showLoadingBar();

        void closeLoadingBar();

        void showTips(String tips);

        /**
         * Agreement HTML content.
         */
        void setAgreement(String agreement);

        /**
         * Called by the presenter's constructor.
         */
        void setPresenter(AgreementPresenter presenter);
    }
}
