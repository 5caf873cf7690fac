/*
 * Holds environment settings (environment mode, log and packet-capture switches, IMEI and channel
 * ID) read from a content provider. initialize keeps the Application, then on a background thread
 * queries the provider, RSA-decrypts the first row's blob and copies any JSON fields present into
 * volatile fields, and finally runs the callback. The getters read those fields and return the
 * defaults until decoding has set them.
 */
package com.ms.sdk.core.env;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.utils.EncryptUtils;
import com.ms.sdk.utils.FileIOUtils;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MsEnvClient {

    private static final String TAG = "d5g-MsEnvClient";

    /**
     * Values that envMode may hold; it starts as ONLINE_MODE and changes only when the decoded
     * JSON has an envMode entry.
     */
    public static final int ONLINE_MODE = 0;
    public static final int TEST_MODE = 1;
    public static final int SANDBOX_MODE = 2;
    public static final int DEVELOP_MODE = 3;

    /**
     * Volatile because decodeBytes writes these on the worker thread while the getters may be
     * called from other threads.
     */
    private volatile String imei;
    private volatile int envMode = ONLINE_MODE;
    private volatile boolean logSwitchState;

    private volatile boolean packetCaptureSwitch;

    private volatile String channelId;

    private Application application;

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and class
     * initialisation makes that thread-safe.
     */
    private static class Holder {
        static MsEnvClient instance = new MsEnvClient();
    }

    public static MsEnvClient getInstance() {
        return Holder.instance;
    }

    private MsEnvClient() {
    }

    /**
     * 初始化方法
     * @param application Application
     * @param callback 初始化回调
     */
    public void initialize(final Application application, final MSEnvClientInitCallback callback) {
        this.application = application;
        getTempThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                getEnvByProvider();
                // The callback runs on the worker thread after the provider read, whether or not
                // any settings were found.
                if (callback != null) {
                    callback.initialized();
                }
            }
        });
    }

    public ThreadPoolExecutor getTempThreadPool() {
        // Each call builds a new pool with one thread, a 10-second keep-alive and an unbounded
        // queue.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "ms_env_temp_thread_" + r.hashCode());
            }
        });
        // With core timeout allowed, the single thread ends after 10 idle seconds, so an idle pool
        // holds no thread.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        // Rejected tasks are dropped silently instead of raising RejectedExecutionException.
        threadPoolExecutor.setRejectedExecutionHandler(new ThreadPoolExecutor.DiscardPolicy());
        return threadPoolExecutor;
    }

    /**
     * 读取配置文件
     */
    private void readConfigFile() throws JSONException {
        byte[] encryptBytes = FileIOUtils.readFile2BytesByStream(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Consts.CONFIG_PATH + File.separator + Consts.CONFIG_NAME);
        if (null == encryptBytes) return;
        decodeBytes(encryptBytes);
    }

    /**
     * 根据自定义provider获取
     */
    private void getEnvByProvider() {

        Cursor cursor = null;
        try {
            cursor = application.getContentResolver().query(Uri.parse("content://com.ms.envchangetool.envprovider/query"), null, null, null, null);
            MSLog.d(TAG, "getEvnByProvider cursor:" + cursor);
            if (null == cursor) return;

            byte[] encryptBytes = null;
            // Only column 0 of the first row is read; a null cursor or an empty result leaves all
            // settings unchanged.
            if (cursor.moveToNext()) {
                encryptBytes = cursor.getBlob(0);
            }

            if (null != encryptBytes) {
                decodeBytes(encryptBytes);
            }
        } catch (Exception e) {
        } finally {
            // Any failure while querying or decoding is swallowed, and the cursor is closed in
            // every case.
            if (null != cursor) cursor.close();
        }
    }

    private void decodeBytes(byte[] encryptBytes) throws JSONException {
        MSLog.d(TAG, "decodeBytes");
        // Decrypts the blob with the Base64-decoded public key under RSA/ECB/PKCS1Padding.
        byte[] afterRsaBytes = EncryptUtils.decryptRSA(encryptBytes, Base64.decode(Consts.RSA_PUBLIC_KEY.getBytes(), Base64.NO_WRAP), true, "RSA/ECB/PKCS1Padding");


        // The bytes become text in the platform default charset before JSON parsing.
        String jsonStr = new String(afterRsaBytes);
        JSONObject jsonObject = new JSONObject(jsonStr);
        // Each field changes only if its key is present: {"envMode":2} sets SANDBOX_MODE and
        // leaves the rest alone. A value of the wrong type throws JSONException, and fields set
        // before it keep their new values.
        if (jsonObject.has("imei")) {
            imei = jsonObject.getString("imei");
        }
        if (jsonObject.has("envMode")) {
            envMode = jsonObject.getInt("envMode");
        }
        if (jsonObject.has("logSwitchState")) {
            logSwitchState = jsonObject.getBoolean("logSwitchState");
        }
        if (jsonObject.has("packetCaptureSwitch")) {
            packetCaptureSwitch = jsonObject.getBoolean("packetCaptureSwitch");

        }
        if (jsonObject.has("channelId")) {
            channelId = jsonObject.getString("channelId");
        }

    }


    public int getEnvMode() {
        return envMode;
    }

    public boolean isLogSwitchState() {
        return logSwitchState;
    }

    public boolean isPacketCaptureSwitch() {
        return packetCaptureSwitch;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getImei() {
        return imei;
    }


}
