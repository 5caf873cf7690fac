/*
 * Routes the vivo channel's lifecycle and channel calls into the shared MsVivoLeisureLogic
 * instance. onCreate records the activity in the base class before passing it on, and most routes
 * forward their context, Uri and callback without reading them. Routes not overridden here, such
 * as logout or showFloatView, keep MsChannelProvider's answers.
 */
package com.ms.sdk.plugin.channel.vivo.leisure;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.channel.MsChannelProvider;

/**
 * The vivo channel: hands the app's lifecycle and the channel calls to MsVivoLeisureLogic
 * (application first, then the activity, then init).
 */
public class MsVivoLeisureProvider extends MsChannelProvider {
    /**
     * Every provider instance uses the same logic singleton, so state set through one is seen by
     * all.
     */
    private final MsVivoLeisureLogic logic = MsVivoLeisureLogic.getInstance();

    @Override
    public void appOnCreate(Application application) {
        logic.setApplication(application);
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        // The base class is updated first, so MsChannelProvider.getActivity() already returns this
        // activity while the logic handles onCreate.
        super.onCreate(activity, savedInstanceState);
        logic.onCreate(activity);
    }

    @Override
    public void init(Context context, Uri uri, SDKRouterCallBack callBack) {
        // Context and Uri are ignored, and only the callback reaches the logic.
        logic.initSDK(callBack);
    }

    @Override
    public void login(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        logic.login(activity, jsonStr, callBack);
    }

    @Override
    public void getPaymentParam(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        logic.getPaymentParam(activity, jsonStr, callBack);
    }

    @Override
    public void pay(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        logic.pay(activity, jsonStr, callBack);
    }

    @Override
    public void getCertification(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        logic.getCertification(activity, jsonStr, callBack);
    }

    @Override
    public void callCertification(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        logic.callCertification(activity, jsonStr, callBack);
    }

    @Override
    public void exit(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        // The Uri is dropped, and exit gets only the context and the callback.
        logic.exit(activity, callBack);
    }

    @Override
    public void dataReport(Context context, Uri jsonStr, SDKRouterCallBack callBack) {
        // The generic dataReport route is handled as a role-info report.
        logic.reportRoleInfo(context, jsonStr, callBack);
    }

    @Override
    public void gotoForum(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        logic.gotoForum(activity, jsonStr, callBack);
    }

    @Override
    public void reportComsumed(Context activity, Uri jsonStr, SDKRouterCallBack callBack) {
        logic.reportComsumed(activity, jsonStr, callBack);
    }
}
