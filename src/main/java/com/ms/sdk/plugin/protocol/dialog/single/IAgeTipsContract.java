package com.ms.sdk.plugin.protocol.dialog.single;

/**
 * The age tips dialog as its presenter sees it.
 */
public interface IAgeTipsContract {
    void showLoadingBar();

    void closeLoadingBar();

    /**
     * Given the loaded tips text. The loading bar is closed separately.
     */
    void setAgeTips(String ageTips);
}
