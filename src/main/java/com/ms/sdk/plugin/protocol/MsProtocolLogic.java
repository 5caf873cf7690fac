/*
 * Connects router calls, each carrying a Uri and an SDKRouterCallBack, to the protocol engine and
 * its dialogs. The fetch methods ask ProtocolEngine for an agreement and return only its version
 * and content to the callback. The display methods post their work to a shared main-looper
 * Handler, so dialogs and assemblers are built on the main thread after the caller has returned. A
 * single lazily created instance keeps no state beyond that static Handler.
 */
package com.ms.sdk.plugin.protocol;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.ms.sdk.base.net.ms.callback.MsRequestCallback;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.base.view.loading.LoadingDialogUtil;
import com.ms.sdk.plugin.protocol.data.AgeementConst;
import com.ms.sdk.plugin.protocol.data.AgreementBean;
import com.ms.sdk.plugin.protocol.data.ProtocolEngine;
import com.ms.sdk.plugin.protocol.dialog.all.ProtocolAggregationDialog;
import com.ms.sdk.plugin.protocol.dialog.base.NormalTask;
import com.ms.sdk.plugin.protocol.dialog.single.AgeTipsAssembler;
import com.ms.sdk.plugin.protocol.dialog.single.AgreementAssembler;
import com.ms.sdk.plugin.protocol.dialog.update.ProtocolUpdateDialog;
import com.ms.sdk.plugin.protocol.report.normal.ProtocolReport;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class MsProtocolLogic
{
    public static final String TAG = "MsProtocolLogic";
    /**
     * Calling ProtocolEngine.get() here makes the engine exist as soon as this singleton does.
     */
    private MsProtocolLogic(){
        ProtocolEngine.get();
    }

    /**
     * Holder idiom: INSTANCE is created on the first call to get(), and JVM class initialization
     * makes that happen once even across threads.
     */
    private static class Singleton {
        private static final MsProtocolLogic INSTANCE = new MsProtocolLogic();
    }

    public static MsProtocolLogic get() {
        return MsProtocolLogic.Singleton.INSTANCE;
    }

    /**
     * 初始化
     */
    public void initConfig(){
        // Sets up the union protocol in the engine.
        ProtocolEngine.get().initUnionProtocol();
    }

    public void getProtocol(Context context, Uri uri, final SDKRouterCallBack sdkRouterCallBack)
    {
        // protocolType must be present and numeric. A missing or non-numeric value makes
        // Integer.parseInt throw here, before any request is made, and nothing in this method
        // catches it.
        String type = uri.getQueryParameter("protocolType");
        ProtocolEngine.get().getProtocol(Integer.parseInt(type), new MsRequestCallback<AgreementBean>() {
            @Override
            public void onSuccess(int code, String msg, AgreementBean bean)
            {
                // The router callback gets a JSON string with only the "version" and "content"
                // fields. The engine's code is dropped.
                JsonObject object = new JsonObject();
                object.addProperty("version", bean.getVersion());
                object.addProperty("content", bean.getContent());
                sdkRouterCallBack.onSuccess(msg, object.toString());
            }

            @Override
            public void onFailure(int code, String msg, Object object)
            {
                // Every failure is reported with the fixed code -11001, whatever code the engine
                // gave, and the engine's message and payload are passed through.
                sdkRouterCallBack.onFail(-11001, msg, object);
            }
        });
    }

    /**
     * Shared by all display methods. Posting to it moves the work onto the main thread.
     */
    public static Handler main = new Handler(Looper.getMainLooper());
    public void showProtocol(final Context context, final Uri uri, SDKRouterCallBack back)
    {
        main.post(new Runnable() {
            @Override
            public void run()
            {
                // Exceptions, such as a missing or non-numeric parameter, are only logged. This
                // method never calls the back callback.
                try
                {
                    String type = uri.getQueryParameter("protocolType");
                    String showType = uri.getQueryParameter("showType");
                    // showType 为空时显示聚合弹窗，否则显示单个协议
                    if(showType == null){
                        // Example: "?protocolType=2" opens the aggregation dialog for plan 2,
                        // while "?protocolType=2&showType=1" ignores protocolType and opens a
                        // single agreement of type 1.
                        MsProtocolLogic.this.show(context,Integer.parseInt(type));
                    }else{
                        MsProtocolLogic.this.showSingle(context,Integer.parseInt(showType));
                    }
                }catch (Exception e){
                    Log.d(TAG,""+e.getMessage());
                }
            }
        });
    }

    public void show(Context context, int planType)
    {
        // The plan type reaches the aggregation dialog as the task code.
        NormalTask task = new NormalTask();
        task.setCode(planType);
        new ProtocolAggregationDialog(context).beginTask(task);
    }

    public void showSingle(Context context,int type){
        new AgreementAssembler(context, type).init();
    }

    /**
     * Both loading-bar helpers delegate to the shared LoadingDialogUtil instance.
     */
    public void showLoadingBar(Context context)
    {
        LoadingDialogUtil.getInstance().showLoadingBar(context);
    }
    public void closeLoadingBar()
    {
        LoadingDialogUtil.getInstance().closeLoadingBar();
    }
    private static Map<String, String> getUriParams(Uri uri)
    {
        Map<String, String> result = new LinkedHashMap<>();

        if (uri == null)
        {
            return result;
        }

        String query = uri.getQuery();

        if (TextUtils.isEmpty(query) || query.length() <= 0)
        {
            return result;
        }

        String[] pairs = query.split("&");
        for (String pair : pairs)
        {
            int index = pair.indexOf("=");
            if (index > 0)
            {
                if (index < pair.length() - 1)
                {
                    try
                    {
                        String key = URLDecoder.decode(pair.substring(0, index), "UTF-8");
                        String value = URLDecoder.decode(pair.substring(index + 1), "UTF-8");
                        result.put(key, value);
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    @ProtocolReport(eventId = "mssdk_protocol", eventParam = "show_protocol_update")
    public void showUpgradeProtocol(final Context context, final Uri uri, final SDKRouterCallBack sdkRouterCallBack)
    {
        main.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The task carries the router callback into the update dialog.
                    NormalTask task = new NormalTask();
                    task.setCallBack(sdkRouterCallBack);
                    new ProtocolUpdateDialog(context).beginTask(task);
                }catch (Exception e)
                {
                    Log.d(TAG,""+e.getMessage());
                    // Unlike showProtocol, a failure while building the dialog is also passed to
                    // the callback, with code -11001 and the exception message.
                    sdkRouterCallBack.onFail(-11001, ""+e.getMessage(), null);
                }
            }
        });
    }

    @ProtocolReport(eventId = "mssdk_protocol", eventParam = "get_protocol_update")
    public void getUpgradeProtocol(Context context, Uri uri, final SDKRouterCallBack sdkRouterCallBack)
    {
        // The response is handled by ProtocolUpdateCallback, which is given this instance and the
        // router callback.
        ProtocolEngine.get().getProtocol(AgeementConst.AGREEMENT_TYPE_UPGRADE, new ProtocolUpdateCallback(this, sdkRouterCallBack));
    }


    /**
     * Ignores uri and back and only posts creation of the age-tips assembler. With no try/catch,
     * any exception from it is thrown on the main thread.
     */
    public void showAgeTips(final Context context,final Uri uri,SDKRouterCallBack back){
        main.post(new Runnable() {
            @Override
            public void run() {
                new AgeTipsAssembler(context).init();
            }
        });
    }

}
