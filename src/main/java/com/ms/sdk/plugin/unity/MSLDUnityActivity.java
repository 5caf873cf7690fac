/*
 * Bridges a Unity player activity to MSLDSDK. Each Activity lifecycle callback, permission result
 * and activity result is forwarded to MSLDSDK.Act. Public methods give Unity-side code entry
 * points for SDK init, system notifications, media picking, image-to-PNG conversion, the public
 * key and exiting. onCreate hands this activity to each MSUnity* singleton, and onDestroy calls
 * delActivity on the same set. SDK notifications reach Unity only after init succeeds, since that
 * is where the notify listener is registered, and only once setNotifyCallBack has supplied a
 * receiver. Picker results go to whichever callback the latest startPick call stored.
 */
package com.ms.sdk.plugin.unity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.ms.sdk.api.MSLDSDK;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouter;
import com.ms.sdk.base.utils.ApplicationCache;
import com.ms.sdk.core.callback.MSLDCallback;
import com.ms.sdk.core.callback.MSLDNotifyListener;
import com.ms.sdk.plugin.unity.callback.IMsCallBack;
import com.ms.sdk.plugin.unity.callback.INotifyCallBack;
import com.ms.sdk.plugin.unity.impl.CallBackUtil;
import com.ms.sdk.plugin.unity.impl.MSUnityADTrack;
import com.ms.sdk.plugin.unity.impl.MSUnityAladdin;
import com.ms.sdk.plugin.unity.impl.MSUnityChannel;
import com.ms.sdk.plugin.unity.impl.MSUnityContact;
import com.ms.sdk.plugin.unity.impl.MSUnityDlog;
import com.ms.sdk.plugin.unity.impl.MSUnityFanbook;
import com.ms.sdk.plugin.unity.impl.MSUnityLBS;
import com.ms.sdk.plugin.unity.impl.MSUnityLogin;
import com.ms.sdk.plugin.unity.impl.MSUnityPay;
import com.ms.sdk.plugin.unity.impl.MSUnityPush;
import com.ms.sdk.plugin.unity.impl.MSUnityQuestionnaire;
import com.ms.sdk.plugin.unity.impl.MSUnityRedeem;
import com.ms.sdk.plugin.unity.impl.MSUnitySdk;
import com.ms.sdk.plugin.unity.impl.MSUnityShare;
import com.ms.sdk.plugin.unity.impl.MSUnityUpdate;
import com.ms.sdk.plugin.unity.impl.MsPicUtil;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;

/**
 * unity 辅助类 activity 继承UnityPlayerActivity
 * 转发生命周期给 SDK，并向 unity 提供 SDK 接口
 */
public class MSLDUnityActivity extends UnityPlayerActivity {
    private static final String TAG = "MSLDUnityActivity";
    /**
     * Callback of the most recent image or video pick; each startPick call overwrites it, so only
     * the last caller hears from onActivityResult.
     */
    private IMsCallBack picCallBack;
    /**
     * Receiver for SDK notifications, read anew on every notify, so while it is null events are
     * dropped rather than queued.
     */
    private INotifyCallBack notifyCallBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MSLog.d(TAG, "onCreate:" + this);
        setActivity(this);
        MSLDSDK.Act.onCreate(this, savedInstanceState);
    }

    private void registerNotify() {
        MSLog.d(TAG, "registerNotify");
        // String payloads pass through unchanged; any other payload is serialised to JSON before
        // it reaches Unity.
        MSLDSDK.registerNotifyListener(new MSLDNotifyListener() {
            @Override
            public void notify(int code, String msg, Object data) {
                MSLog.d(TAG, "registerNotify notify ：" + code + "/msg:" + msg + "/data:" + data);
                if (notifyCallBack != null) {
                    if (data instanceof String) {
                        notifyCallBack.onNotify(code, (String) data);
                    } else {
                        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                        notifyCallBack.onNotify(code, gson.toJson(data));
                    }
                }
            }
        });
    }

    /**
     * The same fifteen singletons appear in delActivity; a helper added here needs its matching
     * entry there.
     */
    private void setActivity(Activity activity) {
        MSLog.d(TAG, "setActivity:" + activity);
        MSUnityLogin.getInstance().setActivity(activity);
        MSUnityPay.getInstance().setActivity(activity);
        MSUnityShare.getInstance().setActivity(activity);
        MSUnityDlog.getInstance().setActivity(activity);
        MSUnityQuestionnaire.getInstance().setActivity(activity);
        MSUnityChannel.getInstance().setActivity(activity);
        MSUnitySdk.getInstance().setActivity(activity);
        MSUnityADTrack.getInstance().setActivity(activity);
        MSUnityPush.getInstance().setActivity(activity);

        MSUnityLBS.getInstance().setActivity(activity);
        MSUnityRedeem.getInstance().setActivity(activity);
        MSUnityContact.getInstance().setActivity(activity);
        MSUnityUpdate.getInstance().setActivity(activity);
        MSUnityAladdin.getInstance().setActivity(activity);
        MSUnityFanbook.getInstance().setActivity(activity);
    }

    /**
     * Runs from onDestroy before MSLDSDK.Act.onDestroy and super.onDestroy, so every helper's
     * delActivity is called while the activity still exists.
     */
    private void delActivity() {
        MSLog.d(TAG, "delActivity:");
        MSUnityLogin.getInstance().delActivity();
        MSUnityPay.getInstance().delActivity();
        MSUnityShare.getInstance().delActivity();
        MSUnityDlog.getInstance().delActivity();
        MSUnityQuestionnaire.getInstance().delActivity();
        MSUnityChannel.getInstance().delActivity();
        MSUnitySdk.getInstance().delActivity();
        MSUnityADTrack.getInstance().delActivity();
        MSUnityPush.getInstance().delActivity();

        MSUnityLBS.getInstance().delActivity();
        MSUnityRedeem.getInstance().delActivity();
        MSUnityContact.getInstance().delActivity();
        MSUnityUpdate.getInstance().delActivity();
        MSUnityAladdin.getInstance().delActivity();
        MSUnityFanbook.getInstance().delActivity();
    }

    /**
     * 设置系统事件回调
     */
    public void setNotifyCallBack(INotifyCallBack callback) {
        MSLog.d(TAG, "调用了 setNotifyCallBack : ");
        // A later call replaces the earlier receiver, and passing null stops delivery without
        // unregistering the SDK listener.
        this.notifyCallBack = callback;
    }

    /**
     * 初始化 SDK
     *
     * @param callBack 执行结果回调
     */
    public void init(final IMsCallBack callBack) {
        MSLog.d(TAG, "init");
        // initSDK is posted to the Android UI thread, so init returns at once and the outcome
        // arrives only through callBack.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MSLDSDK.initSDK(MSLDUnityActivity.this, new MSLDCallback() {
                    @Override
                    public void onSuccess(String msg, Object data) {
                        // With a null callBack, success does nothing at all, registerNotify
                        // included, so no SDK notifications are delivered.
                        if (callBack != null) {
                            MSLog.d(TAG, "init onSuccess");
                            registerNotify();
                            // Success always reports code 0 through CallBackUtil; the failure
                            // branch passes the SDK's own code unchanged.
                            CallBackUtil.onCallBack(0, msg, data, callBack);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg, Object data) {
                        if (callBack != null) {
                            MSLog.d(TAG, "init onFail");
                            CallBackUtil.onCallBack(code, msg, data, callBack);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MSLog.d(TAG, "onResume");
        MSLDSDK.Act.onResume(this);
        // The float view is shown on each resume and dismissed on each pause, so it is only
        // visible while the activity is in the foreground.
        MSUnityChannel.getInstance().showFloatView(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        MSLog.d(TAG, "onRestart");
        MSLDSDK.Act.onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MSLog.d(TAG, "onPause");
        MSLDSDK.Act.onPause(this);
        MSUnityChannel.getInstance().dmissFloatView(null);
    }


    @Override
    protected void onStart() {
        super.onStart();
        MSLog.d(TAG, "onPause");
        MSLDSDK.Act.onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        MSLog.d(TAG, "onStop");
        MSLDSDK.Act.onStop(this);
    }

    @Override
    protected void onDestroy() {
        MSLog.d(TAG, "onDestroy");
        // Helpers are released before the SDK's and the superclass's destroy hooks run.
        delActivity();
        MSLDSDK.Act.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MSLDSDK.Act.onSaveInstanceState(this, outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MSLDSDK.Act.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees every result first, including the picker codes handled below.
        MSLDSDK.Act.onActivityResult(this, requestCode, resultCode, data);
        // 100: 选择图片, 101: 选择视频
        if (requestCode == 100 || requestCode == 101) {
            String filePath = null;
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        filePath = MsPicUtil.getPath(this, uri);
                    }
                }
            }
            // Example: RESULT_OK with a URI that MsPicUtil resolves to a file path calls back (0,
            // path, path), the path serving as both msg and data.
            if (filePath != null) {
                if (picCallBack != null) {
                    picCallBack.onCallBack(0, filePath, filePath);
                }
            } else if (picCallBack != null) {
                // Cancelled, or no path could be resolved: code -1.
                picCallBack.onCallBack(-1, "pick cancel", "pick cancel");
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MSLDSDK.Act.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    public void startPickLocaleImage(IMsCallBack myCallBack) {
        this.picCallBack = myCallBack;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "本地图片"), 100);
    }

    public void startPickLocaleVideo(IMsCallBack myCallBack) {
        this.picCallBack = myCallBack;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setData(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        intent.setType("video/*");
        startActivityForResult(Intent.createChooser(intent, "本地视频"), 101);
    }

    /**
     * Loads the image file, scales it to exactly 120x110 pixels without keeping its aspect ratio,
     * and returns it as PNG bytes, or null when the file can't be read as an image. Both bitmaps
     * are recycled.
     */
    public byte[] pahtToHexBytes(String path) {
        MSLog.d(TAG, "stringToHexBytes path:" + path);
        // decodeFile returns null for a missing or undecodable file, which is the null case below.
        Bitmap pic = BitmapFactory.decodeFile(path);
        if (pic == null) {
            return null;
        }
        // Filtering is on; e.g. a 1200x1100 image shrinks to one tenth, while a 600x600 image is
        // squeezed to 120 wide by 110 high.
        Bitmap bitmap = Bitmap.createScaledBitmap(pic, 120, 110, true);
        // An image already 120x110 comes back as the same bitmap, recycled once compressed.
        if (bitmap != pic) {
            pic.recycle();
        }
        // Passing true means the caller receives only bytes; the scaled bitmap is unusable
        // afterwards.
        return bmpToByteArray(bitmap, true);
    }

    /**
     * PNG is lossless, so Android ignores the quality value of 100. With needRecycle true, the
     * bitmap is recycled right after compressing and must not be used again.
     */
    public byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        // The bytes are copied out before close; closing a ByteArrayOutputStream has no effect on
        // data already written.
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Concatenating a byte array logs its identity string, not its contents.
        MSLog.d(TAG, "bmpToByteArray byte:" + result);
        return result;
    }

    public String getPublicKey() {
        // Synchronous router lookup with the application context; a null result becomes an empty
        // string, so Unity always receives a String.
        Object publicKey = SDKRouter.getInstance().syncAction(ApplicationCache.get(), "coreData/getPublicKey", null);
        if (publicKey != null) {
            return (String) publicKey;
        } else {
            return "";
        }
    }

    /**
     * The process is ended right after finish is requested, so onDestroy and its forwarding to the
     * SDK and helpers may not run.
     */
    public void ExitGame(){
        this.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
