/*
 * Static helpers for the permission screen. They record and check the agreement in shared
 * preferences, launch the next activity, and build the permission list from an assets JSON config
 * filtered by the manifest's requested permissions. ExplainActivity calls isCheckProtocal first;
 * saveAndNext stores a value and then calls toNext, guarded by a static flag shared across the
 * process. getExplainDataList combines getManifestPermissions with getExplainConfig.
 */
package com.ms.sdk.plugin.explain.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.core.env.MSEnvClientInitCallback;
import com.ms.sdk.core.env.MsEnvClient;
import com.ms.sdk.plugin.explain.data.ExplainConfigBean;
import com.ms.sdk.plugin.explain.data.PermissionGropBean;
import com.ms.sdk.utils.ResourceUtils;
import com.ms.sdk.utils.SPUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExplainUtils {
    private static final String TAG = "ExplainUtils";
    public static final String AGREEMENT_VERSION_VALUE = "agreement_version_value";
    /**
     * Process-wide guard. Once saveAndNext has stored the agreement, later calls return at once
     * until the process ends.
     */
    private static boolean alreadyToNext;

    public static void initEnv(Application application) {
        MsEnvClient.getInstance().initialize(application, new MSEnvClientInitCallback() {
            @Override
            public void initialized() {
                //控制MSLog开关 同步
                MSLog.setLogSwitchState(MsEnvClient.getInstance().isLogSwitchState());
            }
        });
    }

    /**
     * 是否签署协议
     */
    public static boolean isCheckProtocal(Activity act) {
        try {
            // A missing key defaults to "0". The agreement counts as given for any non-empty value
            // other than "0", so the "0.0" written by saveAndNext passes. Any exception counts as
            // not agreed.
            final String str = SPUtils.getInstance().getString(AGREEMENT_VERSION_VALUE, "0");
            return !TextUtils.isEmpty(str) && !"0".equals(str);
        } catch (Exception e) {
            MSLog.i(TAG, "isCheckProtocal e:" + e.getMessage());
        }
        return false;
    }

    /**
     * 点击同意后保存，再进入
     */
    public static void saveAndNext(Activity act) {
        if (alreadyToNext) {
            return;
        }
        alreadyToNext = true;
        MSLog.i(TAG, "saveAndNext");
        try {
            // Stores "0.0", which isCheckProtocal treats as agreed. If the write throws, the guard
            // is cleared, yet toNext still runs, so this launch proceeds without a stored
            // agreement.
            SPUtils.getInstance().put(AGREEMENT_VERSION_VALUE, "0" + "." + "0");
        } catch (Exception e) {
            alreadyToNext = false;
            MSLog.i(TAG, "saveAndNext e: " + e.getMessage());
        }
        toNext(act);
    }

    /**
     * 到主界面
     */
    public static void toNext(Activity activity) {
        MSLog.i(TAG, "toNext");
        try {
            Intent mainIntent = new Intent();
            // Carries the launch data URI as the string extra "data" and copies any non-empty
            // extras, so the launch information reaches the next activity.
            if (activity.getIntent() != null && activity.getIntent().getData() != null) {
                mainIntent.putExtra("data", activity.getIntent().getData().toString());
            }
            if (activity.getIntent() != null && activity.getIntent().getExtras() != null) {
                Bundle extras = activity.getIntent().getExtras();
                if (!extras.isEmpty()) {
                    mainIntent.putExtras(extras);
                }
            }
            // Prefers an activity answering <package>.ms.vrviu.cloud.main. If none resolves, it
            // falls back to <package>.ms.explain.next. Failures are logged, and the calling
            // activity is finished in every case.
            mainIntent.setAction(activity.getPackageName() + ".ms.vrviu.cloud.main");

            if (mainIntent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(mainIntent);
            } else {
                mainIntent.setAction(activity.getPackageName() + ".ms.explain.next");
                activity.startActivity(mainIntent);
            }
        } catch (Exception e) {
            MSLog.i(TAG, "toNext e: " + e.getMessage());
        }

        activity.finish();
    }

    /**
     * 获取权限说明预定义配置
     */
    public static List<PermissionGropBean> getExplainConfig() {
        try {
            MSLog.i(TAG, "getExplainConfig");
            // Returns null when the asset is empty or unreadable, when the JSON has no
            // explain_list, or when parsing throws, so callers must handle null.
            String permissionConfig = ResourceUtils.readAssets2String("msld/config/msExplainConfig.json");
            if (TextUtils.isEmpty(permissionConfig)) {
                MSLog.i(TAG, "未读取到文件:msExplainConfig.json");
                return null;
            }

            ExplainConfigBean explainConfigBean = new Gson().fromJson(permissionConfig, ExplainConfigBean.class);
            if (explainConfigBean == null || explainConfigBean.explain_list == null) {
                return null;
            }

            return explainConfigBean.explain_list;
        } catch (Exception e) {
            MSLog.i(TAG, "getExplainConfig e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 检索Manifest中的权限
     */
    public static Set getManifestPermissions(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            // Collects the requested permissions into a set for contains checks. Returns null on
            // any exception.
            String[] permissions = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
            Set permissionSet = new HashSet();
            permissionSet.addAll(Arrays.asList(permissions));
            MSLog.i(TAG, "getManifestPermissions size:" + permissionSet.size() + "  " + Arrays.toString(permissions));
            return permissionSet;
        } catch (Exception e) {
            MSLog.i(TAG, "getManifestPermissions e:" + e.getMessage());
        }
        return null;
    }

    /**
     * 获取权限描述列表
     */
    public static List<Map<String, String>> getExplainDataList(Activity activity) {
        List<Map<String, String>> dataList = new ArrayList();
        try {
            MSLog.i(TAG, "getExplainDataList");
            Set manifestSet = getManifestPermissions(activity);
            if (manifestSet == null || manifestSet.isEmpty()) {
                return dataList;
            }

            List<PermissionGropBean> explainConfig = getExplainConfig();
            // Rows follow the config order. The break adds each group at most once, at its first
            // permission the manifest declares. For example, a group listing
            // android.permission.CAMERA and android.permission.RECORD_AUDIO, with both declared,
            // yields one row. Exceptions are caught, returning whatever was added so far.
            for (PermissionGropBean perConfig : explainConfig) {
                for (String value : perConfig.permissions) {
                    if (manifestSet.contains(value)) {
                        Map<String, String> item = new HashMap<>();
                        item.put("name", perConfig.name);
                        item.put("des", perConfig.des);
                        dataList.add(item);
                        MSLog.i(TAG, "add: " + value);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            MSLog.i(TAG, "getExplainDataList e:" + e.getMessage());
        }
        return dataList;
    }


    /**
     * 防止字体改动乱了UI
     */
    public static void setResourcesConfig(Context context) {
        // 防止字体变了，显示乱了
        Resources resources = context.getResources();//这里context为Activity或application
        if (null == resources) {
            return;
        }

        Configuration configuration = resources.getConfiguration();
        // Only a non-default fontScale is rewritten to 1 and pushed through updateConfiguration,
        // so text sizes ignore the user's system font setting.
        if (null != configuration && configuration.fontScale != 1f) {//非默认值
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }


    public static void setSystemUiVisibility(View decorView) {
        if (decorView == null) {
            return;
        }
        MSLog.d(TAG, "setSystemUiVisibility decorView:" + decorView);
        // These flags hide the status and navigation bars and let the content lay out behind them.
        // ExplainActivity reapplies them in onStart.
        int option = View.SYSTEM_UI_FLAG_IMMERSIVE;
        option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        option |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        option |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        option |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(option);
    }
}
