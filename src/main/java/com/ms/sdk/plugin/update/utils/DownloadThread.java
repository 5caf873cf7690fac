/*
 * Downloads a file on a background thread into a ".tmp" file in the target directory, resuming
 * from the temp file's current length with an HTTP Range request, and drops the suffix once the
 * byte count reaches the expected size. The worker reports start, progress, success, failure and
 * cancel as message codes to a main-looper Handler, which drives an UpdateDialog and calls the
 * overridable onSuccess, onFail and onCancel hooks. When an exception ends a transfer, the worker
 * blocks on a lock condition until the user taps retry or cancel in a dialog; retry starts
 * downFile again. cancelDownload sets a flag that the read loop polls.
 */
package com.ms.sdk.plugin.update.utils;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.ms.sdk.base.callback.MsCallBack;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.plugin.update.dialog.UpdateDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DownloadThread extends Thread {
    private String mDownloadUrl;
    private UpdateDialog mProgressDialog;
    /**
     * Error codes passed to onFail(int), which posts the same fixed message whatever the code;
     * only NET_ERROR is passed in this class.
     */
    static final int FILE_CAN_NOT_CREATE = 1;
    static final int NET_ERROR = 2;
    static final int NOT_ENOUGH_SPACE = 3;
    static final int NO_SDCARD = 4;
    private String mTargetDirPath;
    private String mTargetFileName;
    /**
     * Expected final size: bytes already on disk plus the Content-Length of the remaining range,
     * e.g. 300 existing + 700 reported = 1000.
     */
    private long mFileSize;
    /**
     * Bytes in the file so far; when resuming it starts from the temp file's existing length.
     */
    private long mDownLoadedSize;
    private Context mContext;
    private boolean mIsCancelable = true;
    private File mFile;
    private boolean mForeground;
    private static final String TAG = "UPDATE:DownloadThread";

    /**
     * Handshake between the worker and the retry dialog: the worker awaits the condition, and the
     * dialog buttons signal it, with isContinue telling the worker whether to retry.
     */
    Lock lock = new ReentrantLock();
    Condition condition = lock.newCondition();
    AtomicBoolean isContinue = new AtomicBoolean(false);
    private final boolean force;
    private final MsCallBack mCallBack;

    public DownloadThread(Context ctx, String downloadUrl, String targetDirPath, String targetFileName, boolean force, boolean cancelable, boolean foreground, MsCallBack callBack) {
        this.mContext = ctx;
        this.mDownloadUrl = downloadUrl;
        this.mTargetDirPath = targetDirPath;
        this.mTargetFileName = targetFileName;
        this.mForeground = foreground;
        this.mIsCancelable = cancelable;
        this.force = force;
        this.mCallBack = callBack;
        // The handler field is initialized before the constructor body runs, so it can be used
        // here; message 3 builds the progress dialog on the main thread, and removing first leaves
        // only one pending.
        mHandler.removeMessages(3);
        mHandler.sendEmptyMessage(3);
    }

    private void initProgress() {
        this.mProgressDialog = UpdateDialog.create(this.mContext).setTitle("正在下载").showProgressBar();
    }

    /**
     * All dialog work runs here on the UI thread. Codes: -3 transfer interrupted, -2 failed, -1
     * canceled, 0 started, 1 progress, 2 success, 3 build progress dialog.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (!Thread.currentThread().isInterrupted()) {
                switch(message.what) {
                    case -3:
                        if (mProgressDialog != null) {
                            mProgressDialog.dismiss();
                        }
                        UpdateDialog dialog = UpdateDialog.create(mContext);
                        dialog.setTips("当前资源下载中断，请点击重试继续下载！")
                                .setConfirmListener("重试下载", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            lock.lock();
                                            // The worker reset this to false before posting -3, so
                                            // only a retry tap makes it true; cancel signals
                                            // without setting it, and the worker then returns.
                                            isContinue.compareAndSet(false, true);
                                            condition.signalAll();
                                        } finally {
                                            lock.unlock();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        // Forced updates get no cancel button, so the worker stays blocked until
                        // the user retries.
                        if (!force) {
                            dialog.setCancelListener("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        lock.lock();
                                        condition.signalAll();
                                    } finally {
                                        lock.unlock();
                                    }
                                    // The worker wakes with isContinue false and falls out of
                                    // downFile; the caller learns of the cancellation through this
                                    // callback with code -22002.
                                    mCallBack.onFail(-22002, "用户取消更新", null);
                                }
                            });
                        }
                        dialog.show();
                        break;
                    case -2:
                        MSLog.d(TAG, "download failed");
                        if (mForeground) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                MSLog.d(TAG, e.toString());
                            }
                        }

                        // For failures posted by onFail(int), obj is always the same fixed string.
                        onFail((String)message.obj);
                        break;
                    case -1:
                        MSLog.d(TAG, "download canceled");
                        if (mForeground) {
                            try {
                                mProgressDialog.dismiss();
                            } catch (Exception e) {
                                MSLog.d(TAG, e.toString());
                            }
                        }

                        onCancel();
                        break;
                    case 0:
                        MSLog.d(TAG, "download start...");
                        if (-1L != mFileSize && mForeground) {
                            try {
                                mProgressDialog.show();
                            } catch (Exception e) {
                                MSLog.d(TAG, e.toString());
                            }
                        }
                        break;
                    case 1:
                        if (-1L != mFileSize) {
                            // Multiplying before dividing keeps integer precision, e.g. 393216
                            // bytes of 1048576 gives 39321600 / 1048576 = 37.
                            int progress = (int)(mDownLoadedSize * 100L / mFileSize);
                            mProgressDialog.setProgress(progress);
                            MSLog.d(TAG, "download progress..." + progress);
                        }
                        break;
                    case 2:
                        MSLog.d(TAG, "download success");
                        // By now mFile points at the renamed file without the ".tmp" suffix.
                        onSuccess(mFile.getAbsolutePath());

                        try {
                            mProgressDialog.dismiss();
                        } catch (Exception e) {
                            MSLog.d(TAG, e.toString());
                        }
                        break;
                    case 3:
                        initProgress();
                        break;
                    default:
                        break;
                }

            }
        }
    };
    private boolean mCanceled = false;

    /**
     * Removing a pending -2 first keeps repeated failures from queuing several failure messages.
     */
    private void onFail(int err) {
        Message msg = Message.obtain();
        msg.obj = "erro";
        msg.what = -2;
        mHandler.removeMessages(-2);
        mHandler.sendMessage(msg);
    }

    /**
     * Exceptions escaping downFile, such as the RuntimeException thrown when the retry wait is
     * interrupted, are reported as a network failure.
     */
    @Override
    public void run() {
        try {
            downFile();
        } catch (Exception e) {
            onFail(NET_ERROR);
            MSLog.d(TAG, e.toString());
        }

    }

    /**
     * Returns the temp file while downloading, and the renamed final file after a successful
     * download.
     */
    protected File getFile() {
        return this.mFile;
    }

    private void downFile() {
        boolean isResume = false;
        InputStream is = null;
        FileOutputStream fos = null;

        long fileLen;
        try {
            File tmpFile = new File(this.mTargetDirPath, this.mTargetFileName + ".tmp");
            this.mFile = tmpFile;
            int startLen = 0;
            // An existing temp file means a previous attempt stopped partway; its length becomes
            // the resume offset.
            if (tmpFile.exists()) {
                startLen = (int)tmpFile.length();
                MSLog.d(TAG, "fileName:" + this.mTargetFileName + " exist startLen:" + startLen);
                isResume = true;
            } else {
                tmpFile.createNewFile();
            }

            this.mHandler.sendEmptyMessage(0);
            URL url = new URL(this.mDownloadUrl);
            // Uses the system HTTP proxy when one is configured, otherwise connects directly.
            String host = Proxy.getHost(this.mContext);
            int port = Proxy.getPort(this.mContext);
            URLConnection urlConn;
            if (host != null && port != -1) {
                urlConn = url.openConnection(new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(host, port)));
            } else {
                urlConn = url.openConnection();
            }

            urlConn.setConnectTimeout(10000);
            // Asking for identity encoding keeps the reported length equal to the number of bytes
            // written, since a compressed body would differ.
            urlConn.setRequestProperty("Accept-Encoding", "identity");

            if (startLen == -1 || startLen == 0) {
            } else {
                // Requests only the missing tail, e.g. startLen 5000 sends "bytes=5000-", so the
                // reported length is the remaining byte count.
                urlConn.addRequestProperty("Range", "bytes=" + startLen + "-");
            }

            if (Build.VERSION.SDK_INT >= 24) {
                fileLen = urlConn.getContentLengthLong();
                MSLog.d(TAG, "getContentLengthLong len:" + fileLen);
            } else {
                fileLen = this.getContentLengthFromHeader(urlConn);
                MSLog.d(TAG, "getContentLengthFromHeader len:" + fileLen);
            }

            // A missing or zero length gives no size to check completion against, so the download
            // is treated as failed.
            if (-1L == fileLen || 0L == fileLen) {
                this.mCanceled = true;
                this.onFail(NET_ERROR);
                return;
            }

            this.mFileSize = (long)startLen + fileLen;
            is = urlConn.getInputStream();
            if (is == null) {
                this.onFail(NET_ERROR);
                return;
            }

            // Opened in append mode when resuming, so the bytes already on disk are kept in front
            // of the new data.
            fos = new FileOutputStream(this.mFile, isResume);
            byte[] buf = new byte[4096];
            int readSize = 0;
            if (isResume) {
                this.mDownLoadedSize = (long)startLen;
            }

            int count = 0;
            while (-1 != (readSize = is.read(buf))) {
                fos.write(buf, 0, readSize);
                this.mDownLoadedSize += (long)readSize;
                count += readSize;
                // report progress about every 128 KB
                if (count >= 131072 && !this.mCanceled) {
                    // Dropping an unhandled progress message first keeps at most one queued, so a
                    // slow UI thread doesn't fall behind.
                    this.mHandler.removeMessages(1);
                    this.mHandler.sendEmptyMessage(1);
                    count = 0;
                }

                // Cancel is checked after each 4096-byte chunk is written, so the loop stops
                // within one buffer of cancelDownload.
                if (this.mCanceled) {
                    break;
                }
            }

            // Only an exact byte match counts as complete; a canceled download leaves the partial
            // ".tmp" file for a later resume.
            if (this.mFileSize == this.mDownLoadedSize) {
                // Reuses fileLen to hold the position of ".tmp" in the path; replace strips that
                // suffix to form the final file name.
                fileLen = this.mFile.getAbsolutePath().indexOf(".tmp");
                if (fileLen >= 0) {
                    File realFile = new File(this.mFile.getAbsolutePath().replace(".tmp", ""));
                    this.mFile.renameTo(realFile);
                    this.mFile = realFile;
                }

                this.mHandler.removeMessages(2);
                this.mHandler.sendEmptyMessage(2);
            } else if (!this.mCanceled) {
                this.onFail(NET_ERROR);
            }
        } catch (Exception ex) {
            MSLog.e(TAG, "后台下载异常，e:" + ex.getClass().getName() + ", " + ex.getMessage());
            // wait until the user chooses to retry or cancel (a choice made before the wait is not lost)
            try {
                lock.lock();
                // Cleared before posting the dialog so a value left by an earlier round can't
                // trigger a retry; await releases the lock, letting the button handlers acquire it
                // and signal.
                isContinue.set(false);
                mHandler.removeMessages(-3);
                mHandler.sendEmptyMessage(-3);
                condition.await();
            } catch (InterruptedException e) {
                // Wrapping the interrupt lets it escape to run, which reports it as a failure.
                throw new RuntimeException(e);
            } finally {
                lock.unlock();
            }
            if (isContinue.get()) {
                // the dropped attempt's streams are closed before the retry opens its own
                try {
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                } catch (Exception e) {
                }
                // The retry reopens the temp file and resumes from its current length, running as
                // a nested call on the same thread.
                downFile();
            }
        } finally {
            // Closes whatever this attempt opened on every exit path, including early returns
            // after a failure.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                }
            }

        }

    }

    private long getContentLengthFromHeader(URLConnection con) {
        // Looks up the length header in the header map and returns -1 when it is absent; a
        // non-numeric value makes parseLong throw, which downFile treats like any other transfer
        // exception.
        List<String> headers = con.getHeaderFields().get("content-Length");
        if (headers != null && !headers.isEmpty()) {
            String value = headers.get(0);
            return value != null ? Long.parseLong(value) : -1L;
        } else {
            return -1L;
        }
    }

    /**
     * Sets the flag polled by the read loop and posts -1 so the dialog closes and onCancel runs on
     * the main thread.
     */
    public void cancelDownload() {
        this.mCanceled = true;
        this.mHandler.removeMessages(-1);
        this.mHandler.sendEmptyMessage(-1);
    }

    /**
     * Hooks for subclasses, empty by default; the handler calls them on the main thread.
     */
    public void onCancel() {
    }

    protected void onFail(String errString) {
    }

    public void onSuccess(String filePath) {
    }
}
