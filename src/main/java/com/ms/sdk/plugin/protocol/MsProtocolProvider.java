/*
 * Entry point for the agreement features that the SDK router calls. Each public method takes a
 * context, a request Uri and a router callback, and hands the work to the MsProtocolLogic
 * singleton. Once load registers this object as a message listener, a message with the matching
 * code triggers config initialisation. The user, privacy and upgrade helpers ignore the incoming
 * Uri and build their own with genUri, which fixes the agreement type. The two show helpers also
 * register a one-time handler under a shared key and pass protocolCallback to the logic layer,
 * while getProtocolLoacalPath resolves the cached html file for a type.
 */
package com.ms.sdk.plugin.protocol;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.ms.sdk.base.event.notify.IMsldNotify;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.protocol.data.AgeementConst;
import com.ms.sdk.plugin.protocol.dialog.helper.IResultHandler;
import com.ms.sdk.plugin.protocol.dialog.helper.OneTimeResultCallbackMap;
import com.ms.sdk.plugin.protocol.dialog.helper.PluginResultBean;
import com.ms.sdk.utils.ToastUtils;

import java.io.File;

public class MsProtocolProvider implements IMsldNotify, IProvider {

    private static final String TAG = "d5g-MsProtocolProvider";

    /**
     * Shared callback for the two show helpers: both outcomes close the loading bar, and a failure
     * also shows a long toast with the network-error string resource. In those paths the caller's
     * own callback is not handed to the logic layer.
     */
    private SDKRouterCallBack protocolCallback = new SDKRouterCallBack() {

        @Override
        public void onSuccess(String s, Object o) {
            MsProtocolLogic.get().closeLoadingBar();
        }

        @Override
        public void onFail(int i, String s, Object o) {
            MsProtocolLogic.get().closeLoadingBar();
            ToastUtils.showLong(ResourceToolsUtils.getString(ResourceToolsUtils.getStringId("ms_sdk_protocol_net_error")));
        }
    };

    @Override
    public void load(Context context) {
        MSLog.d(TAG, "load");
        // Registration is what lets notify below receive messages; until load runs, config is not
        // initialised through that route.
        MsldNotifyListener.get().register(this);
    }

    @Override
    public void notify(MsldMessage msldMessage) {
        // Only this one message code triggers initConfig; any other message is ignored.
        if (msldMessage.code == 0x1001) {
            MsProtocolLogic.get().initConfig();
        }
    }

    /**
     * Context, uri and callBack are not used here, and callBack is not invoked, so a router caller
     * gets no result from this action.
     */
    public void initConfig(Context context, Uri uri, SDKRouterCallBack callBack){
        MSLog.d(TAG, "initConfig");
        MsProtocolLogic.get().initConfig();
    }

    public void getProtocol(Context context, Uri uri, SDKRouterCallBack callBack){
        MsProtocolLogic.get().getProtocol(context, uri, callBack);
    }

    public void showProtocol(Context context, Uri uri, SDKRouterCallBack callBack){
        MsProtocolLogic.get().showProtocol(context, uri, callBack);
    }

    public void showAgeTips(Context context, Uri uri, SDKRouterCallBack callBack){
        MsProtocolLogic.get().showAgeTips(context, uri, callBack);
    }

    public String getProtocolLoacalPath(Context context, Uri uri){
        // The type query parameter must be present and numeric: a missing value passes null to
        // parseInt and, like a non-numeric one, throws NumberFormatException, which is not caught
        // here.
        int type = Integer.parseInt(uri.getQueryParameter("type"));
        String fileName = ""; // 显示的html
        switch (type){
            case AgeementConst.AGREEMENT_TYPE_USER:
                fileName = AgeementConst.USER_AGREEMENT_HTML_NAME;
                break;
            case AgeementConst.AGREEMENT_TYPE_PRIVATE:
                fileName = AgeementConst.PRIVATE_AGREEMENT_HTML_NAME;
                break;
            case AgeementConst.AGREEMENT_TYPE_CHILD_PRIVATE:
                fileName = AgeementConst.CHILD_PRIVATE_AGREEMENT_HTML_NAME;
                break;
            case AgeementConst.AGREEMENT_TYPE_UPGRADE:
                fileName = AgeementConst.UPGRADE_AGREEMENT_HTML_NAME;
                break;
            case AgeementConst.AGREEMENT_TYPE_AGE_TIP:
                fileName = AgeementConst.AGE_TIP_AGREEMENT_HTML_NAME;
                break;
            // Any other type falls back to the user agreement file.
            default:
                fileName = AgeementConst.USER_AGREEMENT_HTML_NAME;
                break;
        }
        // Example: type=2 yields the app's external files dir, then /html/privateAgreement.html;
        // the path is built whether or not the file exists yet.
        return context.getExternalFilesDir(AgeementConst.HTML_PARENT_PATH).getPath() + File.separator + fileName;
    }

    /**
     * 获取用户协议
     * @param context
     * @param uri
     * @param callBack
     */
    public void getUserProtocol(Context context,Uri uri, SDKRouterCallBack callBack){
        // The incoming uri is ignored; genUri fixes the type to the user agreement with show type
        // 0.
        MsProtocolLogic.get().getProtocol(context, genUri(AgeementConst.AGREEMENT_TYPE_USER, 0), callBack);
    }

    /**
     * 获取隐私协议
     * @param context
     * @param uri
     * @param callBack
     */
    public void getPrivateProtocol(Context context,Uri uri, SDKRouterCallBack callBack){
        // Same as getUserProtocol, with the type fixed to the privacy agreement.
        MsProtocolLogic.get().getProtocol(context, genUri(AgeementConst.AGREEMENT_TYPE_PRIVATE, 0), callBack);
    }

    /**
     * 显示用户协议
     * @param context
     * @param uri
     * @param routerCallBack
     */
    public void showUserProtocol(final Context context, Uri uri, final SDKRouterCallBack routerCallBack){
        // 注册一次性事件回调监听
        OneTimeResultCallbackMap.put("agreement", new IResultHandler() {

            @Override
            public void onFinish(PluginResultBean pluginResultBean) {
                // Only a result with code -13005 reaches the caller, as a failure; any other
                // result delivered under the agreement key is dropped, so this method never calls
                // routerCallBack.onSuccess.
                if(pluginResultBean.getCode() == -13005){
                    routerCallBack.onFail(pluginResultBean.getCode(), pluginResultBean.getMessage(), pluginResultBean.getData());
                }
            }
        });
        // The caller's callback is not passed on; protocolCallback only closes the loading bar or
        // shows the error toast.
        MsProtocolLogic.get().showProtocol(context, genUri(AgeementConst.AGREEMENT_TYPE_USER, 7), protocolCallback);
    }

    /**
     * 显示隐私协议
     * @param context
     * @param uri
     * @param routerCallBack
     */
    public void showPrivateProtocol(final Context context, Uri uri, final SDKRouterCallBack routerCallBack){
        // 注册一次性事件回调监听
        OneTimeResultCallbackMap.put("agreement", new IResultHandler() {

            @Override
            public void onFinish(PluginResultBean pluginResultBean) {
                // Same filtering as in showUserProtocol, and both helpers register under the same
                // agreement key.
                if(pluginResultBean.getCode() == -13005){
                    routerCallBack.onFail(pluginResultBean.getCode(), pluginResultBean.getMessage(), pluginResultBean.getData());
                }
            }
        });
        MsProtocolLogic.get().showProtocol(context, genUri(AgeementConst.AGREEMENT_TYPE_PRIVATE, 8), protocolCallback);

    }

    /**
     * Builds an internal routing Uri that carries both values as query parameters; for example
     * genUri(2, 8) gives a msldsdk-scheme Uri with path /sdk/ and query protocolType=2&showType=8.
     */
    private Uri genUri(int protocolType, int showType){
        String source = "msldsdk";
        Uri.Builder builder = new Uri.Builder()
                .scheme(source)
                .path("/sdk/")
                .authority("sdk-router.example");
        builder.appendQueryParameter("protocolType", String.valueOf(protocolType))
            .appendQueryParameter("showType", String.valueOf(showType));
        Uri uri = builder.build();
        return uri;
    }

    public void showProtocols(Context context, Uri uri, SDKRouterCallBack routerCallBack){
        MSLog.i(TAG, "showProtocols");
        // The work is posted to the main looper, so the callback fires on the main thread after
        // this method has already returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try{
                    String index = uri.getQueryParameter("index");
                    // An absent or empty index defaults to 1, and out-of-range values are reset to
                    // 1. For example, index=2 shows 2 and index=5 shows 1, while index=abc throws
                    // inside the try and reports -11001.
                    int indexInt = Integer.parseInt(TextUtils.isEmpty(index) ? "1" : index);
                    if(indexInt < 1 || indexInt > 3){
                        indexInt = 1;
                    }
                    MsProtocolLogic.get().show(context, indexInt);
                    // Success is reported with empty strings as soon as show returns.
                    routerCallBack.onSuccess("", "");
                } catch (Exception e) {
                    Log.e(TAG, "showProtocols e: " + e.getMessage());
                    routerCallBack.onFail(-11001, "", "");
                }
            }
        });
    }

    public void showUpgradeProtocol(Context context,Uri uri, SDKRouterCallBack callBack){
        // Both upgrade methods also ignore the incoming uri and use genUri with the upgrade type
        // and show type 0.
        MsProtocolLogic.get().showUpgradeProtocol(context, genUri(AgeementConst.AGREEMENT_TYPE_UPGRADE, 0), callBack);
    }
    public void getUpgradeProtocol(Context context, Uri uri, SDKRouterCallBack callBack){
        MsProtocolLogic.get().getUpgradeProtocol(context, genUri(AgeementConst.AGREEMENT_TYPE_UPGRADE, 0), callBack);
    }
}
