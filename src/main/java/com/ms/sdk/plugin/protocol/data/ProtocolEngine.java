/*
 * Fetches agreement content through CDNDataChain. A lazily created singleton resolves the server
 * host once through a synchronous router call, builds the endpoint URLs into static fields and
 * maps three server type names to local html file names. initUnionProtocol requests those three
 * agreements in one call to the union endpoint. getProtocol turns an integer type into an
 * endpoint, cache file, request parameters and a first flag, then converts the returned DataBean
 * into an AgreementBean. Results for the upgrade agreement also update the version stored in
 * preferences, and the next upgrade request sends that version back.
 */
package com.ms.sdk.plugin.protocol.data;

import android.text.TextUtils;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.base.utils.MsThreadUtil;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.protocol.data.tools.CDNDataChain;
import com.ms.sdk.plugin.protocol.data.tools.DataBean;
import com.ms.sdk.utils.SPUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProtocolEngine {

    /**
     * These URL fields start empty and are filled only by the constructor, so reading them before
     * the first get() call yields empty strings.
     */
    public static String USER_AGREEMENT = "";

    public static String PRIVACY_AGREEMENT = "";

    public static String CHILD_PRIVATE_AGREEMENT = "";

    public static String UPGRADE_AGREEMENT = "";

    public static String UNION_AGREEMENT = "";

    public static String AGE_TIP_AGREEMENT = "";

    public final static String TAG = "ProtocolEngine";

    private ProtocolEngine() {
        // The host comes from another module through a blocking router action, so it is read once
        // when the singleton is first created.
        host = (String) SDKRouter.getInstance().syncAction(ApplicationCache.get(),"coreData/getMsHost",null);
        USER_AGREEMENT = host +"/ms-pcsys/sdk_/agreement/v2/userAgreement";
        PRIVACY_AGREEMENT = host +"/ms-pcsys/sdk_/agreement/v2/privacyPolicy";
        CHILD_PRIVATE_AGREEMENT = host + "/ms-pcsys/sdk_/agreement/v2/childPrivacyAgreement";
        UPGRADE_AGREEMENT = host +"/ms-pcsys/sdk_/agreement/v2/upgradePolicy";
        UNION_AGREEMENT = host + "/ms-pcsys/sdk_/agreement/v2/unionAgreement";
        AGE_TIP_AGREEMENT = host + "/ms-pcsys/sdk_/agreement/v2/AgeTip";
        // The field initialisers for host and typeArray run before this body even though they are
        // declared below, so the map already exists here. Only these three types are registered,
        // and they make up the whole union request.
        typeArray.put(TYPE_USER_AGREEMENT, AgeementConst.USER_AGREEMENT_HTML_NAME);
        typeArray.put(TYPE_PRIVACY_POLICY, AgeementConst.PRIVATE_AGREEMENT_HTML_NAME);
        typeArray.put(TYPE_CHILD_PRIVACY_AGREEMENT, AgeementConst.CHILD_PRIVATE_AGREEMENT_HTML_NAME);
    }

    private String host = "";

    private final String TYPE_USER_AGREEMENT = "USER_AGREEMENT";

    private final String TYPE_PRIVACY_POLICY = "PRIVACY_POLICY";

    private final String TYPE_CHILD_PRIVACY_AGREEMENT = "CHILD_PRIVACY_AGREEMENT";

    private final String TYPE_CHILD_USER_AGREEMENT = "CHILD_USER_AGREEMENT";

    private final String TYPE_REPORT_AGREEMENT = "REPORT_AGREEMENT";

    private final String TYPE_UPDATE_POLICY = "UPDATE_POLICY";

    private final String TYPE_USER_HELP = "USER_HELP";

    private final String TYPE_AGE_TIP = "AGE_TIP";

    private HashMap<String, String> typeArray = new HashMap<>();

    private static class Singleton {
        /**
         * The holder class defers construction until get() is first called, and JVM class
         * initialisation runs it once even across threads.
         */
        private static final ProtocolEngine INSTANCE = new ProtocolEngine();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static ProtocolEngine get() {
        return ProtocolEngine.Singleton.INSTANCE;
    }

    public void initUnionProtocol(){

        HashMap params = new HashMap<>();
        params.put("platform", "android");
        JSONArray array = new JSONArray();
        try {
            // HashMap iteration order is unspecified, so the order of agreementList entries can
            // vary; each entry carries only the type name, e.g. {"type":"USER_AGREEMENT"}.
            for (HashMap.Entry<String, String> entry : typeArray.entrySet()) {
                JSONObject temp = new JSONObject();
                temp.put("type", entry.getKey());
                array.put(temp);
            }
        }catch (JSONException e){
            // On a JSON error the request is still sent, with whatever entries were added before
            // the failure.
            MSLog.e(TAG, "initUnionProtocol params error!");
            e.printStackTrace();
        }
        params.put("agreementList", array);
        new CDNDataChain().initUnionData(typeArray, UNION_AGREEMENT, params, true);
    }

    /**
     * 获取单个协议
     */
    public void getProtocol(int type, final MsRequestCallback<AgreementBean> callback){
        // 参数
        final HashMap<String, String> params = new HashMap<>();
        String uri = "";
        String fileName = ""; // 显示的html
        // first is true for every listed type except the upgrade agreement, and it is passed to
        // CDNDataChain unchanged.
        boolean first = true;
        switch (type){
            case AgeementConst.AGREEMENT_TYPE_USER:
                uri = USER_AGREEMENT;
                fileName = AgeementConst.USER_AGREEMENT_HTML_NAME;
                first = true;
                break;
            case AgeementConst.AGREEMENT_TYPE_PRIVATE:
                uri = PRIVACY_AGREEMENT;
                // Only the privacy, child privacy and upgrade requests carry platform=android; the
                // user and age-tip requests send an empty parameter map.
                params.put("platform", "android");
                fileName = AgeementConst.PRIVATE_AGREEMENT_HTML_NAME;
                first = true;
                break;
            case AgeementConst.AGREEMENT_TYPE_CHILD_PRIVATE:
                uri = CHILD_PRIVATE_AGREEMENT;
                params.put("platform", "android");
                fileName = AgeementConst.CHILD_PRIVATE_AGREEMENT_HTML_NAME;
                first = true;
                break;
            case AgeementConst.AGREEMENT_TYPE_UPGRADE:
                uri = UPGRADE_AGREEMENT;
                params.put("platform", "android");
                // The upgrade request sends back the last version saved by onSuccess below, or an
                // empty string before any has been saved; e.g. a stored 3 becomes version=3.
                SPUtils spUtils = SPUtils.getInstance(AgeementConst.AGREEMENT_FILE_NAME);
                String version = spUtils.getString(AgeementConst.UPGRADE_AGREEMENT_LATEST_VERSION_VALUE);
                if(TextUtils.isEmpty(version)){
                    version = "";
                }
                params.put("version", version);
                fileName = AgeementConst.UPGRADE_AGREEMENT_HTML_NAME;
                first = false;
                break;
            case AgeementConst.AGREEMENT_TYPE_AGE_TIP:
                uri = AGE_TIP_AGREEMENT;
                fileName = AgeementConst.AGE_TIP_AGREEMENT_HTML_NAME;
                first = true;
                break;
            // An unknown type leaves uri and fileName empty and first true, and the request is
            // still passed to CDNDataChain.
            default:
                break;
        }
        CDNDataChain cdnDataChain = new CDNDataChain();
        cdnDataChain.getData(fileName, uri, params, true, first, new SDKRouterCallBack<DataBean>() {

            @Override
            public void onSuccess(final String s, final DataBean bean) {
                MSLog.d(TAG, "data:" + bean.getType());
                // The DataBean type is compared with the upgrade html file name, so only upgrade
                // results overwrite the stored version used by the next upgrade request.
                if (AgeementConst.UPGRADE_AGREEMENT_HTML_NAME.equals(bean.getType())) {
                    SPUtils spUtils = SPUtils.getInstance(AgeementConst.AGREEMENT_FILE_NAME);
                    spUtils.put(AgeementConst.UPGRADE_AGREEMENT_LATEST_VERSION_VALUE, bean.getVersion());
                }
                final AgreementBean agreement = new AgreementBean();
                agreement.setContent(bean.getContent());
                agreement.setVersion(bean.getVersion());
                // Success is delivered on the main thread with code 0.
                MsThreadUtil.postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(0, s, agreement);
                    }
                });
            }

            @Override
            public void onFail(int i, final String s, Object o) {
                MSLog.d(TAG, s);
                // Failure is reported directly, not posted to the main thread, and always with
                // -11007 and the io-error string; the underlying message s is only logged.
                callback.onFailure(-11007, ResourceToolsUtils.getString("ms_sdk_protocol_io_error"), null);
            }
        });
    }

}
