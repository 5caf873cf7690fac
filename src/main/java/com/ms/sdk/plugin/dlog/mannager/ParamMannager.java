package com.ms.sdk.plugin.dlog.mannager;

import android.content.Context;

import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.plugin.dlog.modle.CommonParamBean;
import com.ms.sdk.plugin.dlog.utils.ContextCache;
import com.ms.sdk.plugin.dlog.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The common params of dlog records, read afresh for each record: ids from the core data, the
 * player from login, the oaid and the device's imei. One session id covers the app's run.
 */
public class ParamMannager {
    private static final ParamMannager INSTANCE = new ParamMannager();
    /**
     * Made once with the singleton, so every record of this process carries the same session id.
     */
    private final String mSessionId = UUID.randomUUID().toString();

    public static ParamMannager getInstance() {
        return INSTANCE;
    }

    public CommonParamBean getCommonParam() {
        Context context = ContextCache.get();
        // The argument order must match CommonParamBean's constructor. All of them are strings, so
        // a swap still compiles.
        return new CommonParamBean(
                route(context, "coreData/getDeviceID", null),
                route(context, "coreData/getAppID", null),
                route(context, "coreData/get", "ms_app_key"),
                route(context, "coreData/get", "ms_channel_id"),
                route(context, "login/getPlayerId", null),
                ContextUtil.getIMEI(context),
                route(context, "oaid/getOaid", null),
                mSessionId);
    }

    /**
     * A route's answer as text, "" when nothing answers.
     */
    private static String route(Context context, String path, String key) {
        Map<String, Object> params = null;
        // With a key the route gets {"key": key}; without one it gets null params.
        if (key != null) {
            params = new HashMap<>();
            params.put("key", key);
        }
        Object value = SDKRouter.getInstance().syncAction(context, path, params);
        // Answers that aren't strings become their String.valueOf text, e.g. Integer 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }
}
