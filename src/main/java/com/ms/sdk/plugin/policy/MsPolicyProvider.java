/*
 * Exposes the policy module to the router and to the SDK's event buses. load registers the
 * provider for lifecycle events and notify messages. notify answers message codes by refreshing
 * the certification info held by MsPolicyApiLogic, by running a risk check, or by reading the
 * channel's policy bits into isChannel. Each route method passes its uri values and callback on to
 * the MsPolicyApiLogic singleton, RequestHelper or AuthenticationDialog, which produce the answer.
 */
package com.ms.sdk.plugin.policy;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.event.lifecycles.MsldLifecycleListener;
import com.ms.sdk.base.event.lifecycles.MsldLifecycles;
import com.ms.sdk.base.event.notify.IMsldNotify;
import com.ms.sdk.base.event.notify.MsldMessage;
import com.ms.sdk.base.event.notify.MsldNotifyListener;
import com.ms.sdk.base.event.notify.MsldNotifyUpdata;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.plugin.policy.function.authentication.AuthenticationDialog;
import com.ms.sdk.plugin.policy.manager.RequestHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 防沉迷模块对外接口: the policy/* routes, the app lifecycle for the play-time count, and the
 * notices to the game.
 */
public class MsPolicyProvider extends MsldLifecycles implements IProvider, IMsldNotify {
    private static final String TAG = "d5g-policy-MsPolicyProvider";

    /**
     * Channel mode: the certification comes from the channel (bit 0x0001 of its policy).
     */
    public static boolean isChannel;

    @Override
    public void load(Context context) {
        MSLog.d(TAG, "MsPolicyProvider load");
        MsldLifecycleListener.get().register(this);
        MsldNotifyListener.get().register(this);
    }

    /**
     * Being static, it posts to the notify bus without a provider instance.
     */
    public static void policyNotify(MsldMessage message) {
        MsldNotifyUpdata.get().post(message);
    }

    @Override
    public void notify(MsldMessage msg) {
        switch (msg.code) {
            case 4097:
                // The channel policy is read as an Integer bit set, e.g. 5 (binary 101) has bit
                // 0x0001 set, so isChannel becomes true, while 4 gives false.
                Object policy = SDKRouter.getInstance().syncAction(ApplicationCache.get(), "channelProxy/getPolicy", null);
                // A null answer keeps the previous isChannel.
                if (policy != null) {
                    isChannel = (((Integer) policy) & 0x0001) > 0;
                }
                break;
            case 4098:
                // Certification info is refreshed before the risk check runs.
                MsPolicyApiLogic.getInstance().updateCertificationInfo();
                // the risk check of a login (event 1)
                MsPolicyApiLogic.getInstance().detectRiskStatus(ApplicationCache.get(), 1);
                break;
            // switch, logout and account or certification updates
            case 1:
            case 2:
            case 4099:
            case 4100:
            case 4103:
            case 4104:
            case 4105:
                // All these codes share one action: refresh the certification info.
                MsPolicyApiLogic.getInstance().updateCertificationInfo();
                break;
            default:
                break;
        }
    }

    @Override
    public void appOnCreate(Application application) {
        MsPolicyApiLogic.getInstance().appOnCreate(application);
    }

    @Override
    public void onDestroy(Activity activity) {
        MsPolicyApiLogic.getInstance().onDestroy(activity);
    }

    public void checkTime(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPolicyApiLogic.getInstance().getRemainTime(context, callBack);
    }

    public void startPlayLimit(Context context, Uri uri, SDKRouterCallBack callBack) {
        // Success is reported as soon as handleRemainTime returns, with empty data and no result
        // from that call.
        MsPolicyApiLogic.getInstance().handleRemainTime(context);
        callBack.onSuccess("start play limit", "");
    }

    public void paymentLimit(Context context, Uri uri, SDKRouterCallBack callBack) {
        // The whole uri goes on, so policyLimit reads its own parameters.
        MsPolicyApiLogic.getInstance().policyLimit(context, uri, callBack);
    }

    public void realNameInfo(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPolicyApiLogic.getInstance().getRealnameInfo(context, callBack);
    }

    public void getPopFlag(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPolicyApiLogic.getInstance().getPopFlag(context, callBack);
    }

    public void authentication(Context context, Uri uri, SDKRouterCallBack callBack) {
        // Both values are null when the uri lacks them.
        MsPolicyApiLogic.getInstance().realNameAuthentication(context, uri.getQueryParameter("realName"),
                uri.getQueryParameter("identificationNumber"), callBack);
    }

    public void showAuthentication(Context context, Uri uri, SDKRouterCallBack callBack) {
        // The dialog gets the callback and reports the result itself.
        new AuthenticationDialog(context).beginTask(callBack);
    }

    public void guardianAuthorizationWithoutUI(Context context, Uri uri, SDKRouterCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // Every query name becomes a key; a name given twice keeps only its first value, the one
        // getQueryParameter returns.
        for (String key : uri.getQueryParameterNames()) {
            map.put(key, uri.getQueryParameter(key));
        }
        MsPolicyApiLogic.getInstance().guardianAuthorization(context, map, requestCallBack(callBack));
    }

    public void getThreeFactorsResult(Context context, Uri uri, SDKRouterCallBack callBack) {
        // The code is read from the query key verficationCode, spelled as shown.
        RequestHelper.threeFactorsVerification(context, uri.getQueryParameter("phoneNumber"),
                uri.getQueryParameter("verficationCode"), requestCallBack(callBack));
    }

    public void showPrivacySpecificationPermission(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPolicyApiLogic.getInstance().showPrivacyRight(context, callBack);
    }

    public void showPrivacySpecificationCollection(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPolicyApiLogic.getInstance().showPersonalInfo(context, callBack);
    }

    public void showPrivacySpecificationPersonalAccess(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPolicyApiLogic.getInstance().showPersonalAccess(context, callBack);
    }

    public void showPrivacySpecificationThirdPartyShare(Context context, Uri uri, SDKRouterCallBack callBack) {
        MsPolicyApiLogic.getInstance().showThirdInfoShare(context, callBack);
    }

    /**
     * Hands a backend answer on to the route's caller.
     */
    private static MsRequestCallback requestCallBack(final SDKRouterCallBack callBack) {
        // desc becomes the message; the code is dropped on success and reaches the caller only on
        // failure.
        return new MsRequestCallback() {
            @Override
            public void onSuccess(int code, String desc, Object data) {
                callBack.onSuccess(desc, data);
            }

            @Override
            public void onFailure(int code, String desc, Object data) {
                callBack.onFail(code, desc, data);
            }
        };
    }
}
