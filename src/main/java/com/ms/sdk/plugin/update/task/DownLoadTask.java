/*
 * Downloads an update APK into a target file, reusing an existing copy that passes the CRC check.
 * start checks connectivity, validates or deletes any existing file and creates the folder. It
 * then either downloads at once or, when trafficTips is 1 and the network is not wifi, first shows
 * a confirmation dialog on the main thread. The download runs on a DownloadThread whose success
 * hook checks the CRC again, reports the download through RequestHelper and then passes the file
 * path to the callback; the other outcomes in this class end in onFail with their own negative
 * code.
 */
package com.ms.sdk.plugin.update.task;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;

import com.ms.sdk.base.callback.MsCallBack;
import com.ms.sdk.base.utils.MsThreadUtil;
import com.ms.sdk.plugin.update.bean.UpdateInfo;
import com.ms.sdk.plugin.update.dialog.UpdateDialog;
import com.ms.sdk.plugin.update.helper.RequestHelper;
import com.ms.sdk.plugin.update.utils.DownloadThread;
import com.ms.sdk.plugin.update.utils.PermissionUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DownLoadTask {

    private Context mContext;
    private UpdateInfo mUpdateInfo;
    private String mTargetDirPath;
    private String mTargetFileName;
    private MsCallBack mCallBack;


    /**
     * The callback gets the APK's absolute path on success, or one of these codes: -22003 no
     * connection, -22002 user cancelled, -22001 dialog error, -22004 CRC mismatch, -11001 download
     * error.
     */
    public DownLoadTask(Context context, UpdateInfo updateInfo, String targetDirPath, String targetFileName, MsCallBack callBack) {
        this.mContext = context;
        this.mUpdateInfo = updateInfo;
        this.mTargetDirPath = targetDirPath;
        this.mTargetFileName = targetFileName;
        this.mCallBack = callBack;
    }

    public void start() {
        if (!isServerReachable(mContext)) {
            mCallBack.onFail(-22003, "网络异常", null);
            return;
        }
        File file = new File(mTargetDirPath, mTargetFileName);
        // An existing file whose CRC matches, or any existing file when no crcValue was sent,
        // counts as finished and nothing is downloaded; a mismatch deletes it and falls through to
        // a fresh download.
        if (file.exists()) {//文件已存在
            if (!TextUtils.isEmpty(mUpdateInfo.crcValue) && !checkCRC(file.getAbsolutePath())) {
                //文件校验不通过，删除文件
                file.delete();
            } else {
                //下载成功
                mCallBack.onSuccess("文件已存在", file.getAbsolutePath());
                return;
            }
        }

        //文件夹不存在则创建
        File fileDir = new File(mTargetDirPath);
        // mkdirs also creates missing parent folders; its result is not checked.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        // The traffic warning applies only when trafficTips is 1; a network type of "unknown" or a
        // mobile access point name is not "wifi", so either one also brings up the dialog.
        if (mUpdateInfo.trafficTips == 1 && !"wifi".equals(getNetworkType(mContext.getApplicationContext()))) {
            netWorkHint(mContext);
        } else {
            download();
        }
    }

    private void netWorkHint(final Context context) {
        // The dialog is built on the main thread because views must be created there; an exception
        // during creation or show is reported as -22001.
        MsThreadUtil.postMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateDialog updateDialog = UpdateDialog.create(context)
                            .setTips("您当前处于非wifi网络环境下,继续更新可能产生流量")
                            .setConfirmListener("继续更新", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    download();
                                }
                            });
                    // Forced updates get no cancel button, so the only choice offered is to
                    // continue downloading.
                    if (!mUpdateInfo.isForce()) {
                        updateDialog.setCancelListener("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCallBack.onFail(-22002, "用户取消下载", null);
                            }
                        });
                    }
                    updateDialog.show();
                } catch (Exception e) {
                    mCallBack.onFail(-22001, e.toString(), null);
                }
            }
        });
    }

    private void download() {
        DownloadThread downloadThread = new DownloadThread(mContext, mUpdateInfo.url, mTargetDirPath, mTargetFileName,
                mUpdateInfo.isForce(), false, true, mCallBack) {
            @Override
            public void onSuccess(String filePath) {
                // super.onSuccess runs first, then the fresh file is checked against crcValue
                // before anything is reported.
                super.onSuccess(filePath);
                //校验
                if (!TextUtils.isEmpty(mUpdateInfo.crcValue) && !checkCRC(filePath)) {//包校验不通过
                    mCallBack.onFail(-22004, "下载出错", null);
                    return;
                }
                // The report goes out only after the CRC check passes, so a corrupt download is
                // not reported.
                RequestHelper.report();
                //下载成功
                mCallBack.onSuccess("下载成功", filePath);
            }

            @Override
            protected void onFail(String error) {
                // The thread's error text is dropped, so callers see only the generic message with
                // code -11001.
                mCallBack.onFail(-11001, "下载出错", null);
            }
        };
        downloadThread.start();
    }

    /**
     * crc校验
     *
     * @param filePath
     * @return
     */
    private boolean checkCRC(String filePath) {
        BufferedInputStream bis = null;
        java.util.zip.CRC32 crc32 = new java.util.zip.CRC32();
        String crc = "";
        try {
            bis = new BufferedInputStream(new FileInputStream(filePath));
            byte buffer[] = new byte[1024];
            int count;
            while ((count = bis.read(buffer)) != -1) {
                crc32.update(buffer, 0, count);
            }
            // Long.toHexString gives lower-case hex without leading zeros, so a CRC of 0x0000ABCD
            // becomes "abcd"; crcValue must be sent in that same form to match.
            crc = Long.toHexString(crc32.getValue());
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException ex1) {
                    ex1.printStackTrace();
                }
            }
        }
        // If reading fails, crc stays empty and the comparison fails for any non-empty crcValue,
        // so an unreadable file counts as invalid.
        return crc.equals(mUpdateInfo.crcValue);
    }

    /**
     * 获取当前网络类型,unknown为未知网络或ACCESS_NETWORK_STATE权限未授予，移动网络返回接入点信息，其它网络为wifi
     *
     * @param context 上下文
     * @return wifi, 移动网络接入点信息, unknown
     */
    private String getNetworkType(Context context) {
        String ret = "unknown";

        //添加权限判断的操作
        if (!PermissionUtil.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return "unknown";
        }

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
        if (activeNetInfo == null) {
            return ret;
        }
        if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            NetworkInfo mobileNetInfo = cm
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // On mobile, the access point name from getExtraInfo is returned, cut to 10
            // characters: a 13-character name "abcdefghijklm" becomes "abcdefghij".
            String subtypeName = mobileNetInfo.getExtraInfo();
            if (TextUtils.isEmpty(subtypeName)) {
                return ret;
            }
            if (subtypeName.length() > 10) {
                return subtypeName.substring(0, 10);
            }

            return subtypeName;

        }
        // Any active network that is not mobile, ethernet for example, is reported as "wifi".
        return "wifi";
    }

    /**
     * Checks only that an active network is connected; no request is sent to the server. Without
     * the ACCESS_NETWORK_STATE permission it returns false, so start fails with -22003.
     */
    private boolean isServerReachable(Context context) {
        //添加权限判断的操作
        if (!PermissionUtil.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
        return (activeNetInfo != null && activeNetInfo.isConnected());
    }
}
