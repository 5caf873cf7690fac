/*
 * Runs an app update in stages. checkUpdate fetches an UpdateInfo, and an empty url ends at once
 * with a success message. Otherwise a dialog asks the player, confirming starts a DownLoadTask,
 * and a finished download goes to the system installer before the caller's onSuccess. The shared
 * instance remembers whether the downloaded package came from a forced update. onResume combines
 * that flag with InstallUtil's pending path to ask for the install again when the player comes
 * back without having installed.
 */
package com.ms.sdk.plugin.update.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ms.sdk.base.callback.MsCallBack;
import com.ms.sdk.base.utils.ResourceToolsUtils;
import com.ms.sdk.plugin.update.bean.UpdateInfo;
import com.ms.sdk.plugin.update.dialog.UpdateDialog;
import com.ms.sdk.plugin.update.helper.UpdateHelper;
import com.ms.sdk.plugin.update.task.DownLoadTask;
import com.ms.sdk.plugin.update.utils.InstallUtil;

/**
 * App 更新：检测、询问、下载、安装
 */
public class UpdateManager {
    /**
     * Eager singleton, so every caller of get sees the same mForceInstall flag.
     */
    private static final UpdateManager INSTANCE = new UpdateManager();
    /** 强制更新的安装包已下载、等待安装 */
    private boolean mForceInstall;

    public static UpdateManager get() {
        return INSTANCE;
    }

    public void update(final Context context, final MsCallBack callBack) {
        UpdateHelper.checkUpdate(new MsCallBack() {
            @Override
            public void onSuccess(String msg, Object response) {
                UpdateInfo info = (UpdateInfo) response;
                // No url means there is no newer build, so the caller gets success with null data
                // rather than a failure.
                if (TextUtils.isEmpty(info.url)) {
                    callBack.onSuccess(ResourceToolsUtils.getString("ms_sdk_update_latest"), null);
                    return;
                }
                ask(context, info, callBack);
            }

            @Override
            public void onFail(int code, String error, Object data) {
                callBack.onFail(code, error, data);
            }
        });
    }

    private void ask(final Context context, final UpdateInfo info, final MsCallBack callBack) {
        UpdateDialog dialog = UpdateDialog.create(context)
                .setTitle(ResourceToolsUtils.getString("ms_sdk_update_title"))
                .setTips(info.updateTips)
                .setConfirmListener(ResourceToolsUtils.getString("ms_sdk_update_confirm"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        download(context, info, callBack);
                    }
                });
        // A forced update gets no cancel button, and the dialog cannot be cancelled otherwise, so
        // confirming is the only way out.
        if (!info.isForce()) {
            dialog.setCancelListener(ResourceToolsUtils.getString("ms_sdk_update_cancel"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onFail(-22002, "用户取消更新", null);
                }
            });
        }
        dialog.show();
    }

    private void download(final Context context, final UpdateInfo info, final MsCallBack callBack) {
        new DownLoadTask(context, info, UpdateHelper.UPDATE_DIR, UpdateHelper.generateApkName(info.version), new MsCallBack() {
            @Override
            public void onSuccess(String msg, Object data) {
                // Set before the installer starts, so onResume can tell a forced package from an
                // optional one when the game comes back to the front.
                mForceInstall = info.isForce();
                InstallUtil.install(context, (String) data);
                callBack.onSuccess(msg, data);
            }

            @Override
            public void onFail(int code, String error, Object data) {
                callBack.onFail(code, error, data);
            }
        }).start();
    }

    /**
     * 回到游戏时强制更新仍未安装：再次要求安装
     */
    public void onResume(final Activity activity) {
        final String apk = InstallUtil.getPendingApk();
        // Nothing is asked when the update was optional or no install is pending, so a
        // cancelInstall that clears the path also stops this prompt.
        if (!mForceInstall || apk == null) {
            return;
        }
        UpdateDialog.create(activity)
                .setTips(ResourceToolsUtils.getString("ms_sdk_update_install_tips"))
                .setConfirmListener(ResourceToolsUtils.getString("ms_sdk_update_install"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InstallUtil.install(activity, apk);
                    }
                })
                .show();
    }
}
