/*
 * A content provider that bootstraps native plugins when it is created and serves shared files for
 * reading. onCreate reads each .properties asset under native_configs and instantiates the class
 * named by its "init" key. It calls that object as an ApplicationInitListener and/or registers it
 * as lifecycle callbacks, then registers ActivityLifecycleListener and deletes leftover files with
 * the share prefix. openFile maps a URI path "/shared/<name>" to a private file named by the
 * prefix plus the hex hash of the name. The table operations do nothing.
 */
package com.zalvera.nativeservices.core;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class NativeServicesProvider extends ContentProvider {

    /**
     * URI paths must start with this segment to address a shared file.
     */
    public static final String CONTENT_SUBFOLDER = "/shared/";
    /**
     * Name prefix of the private files behind shared URIs, also used to find stale files in
     * onCreate.
     */
    public static final String CONTENT_FILE_PREFIX = "share.clip.";

    private static final String TAG = NativeServicesProvider.class.getSimpleName();

    private static final String CONFIG_DIR = "native_configs";
    private static final String CONFIG_INIT_KEY = "init";

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if (context == null) {
            return false;
        }
        Context applicationContext = context.getApplicationContext();
        // Plugin initialization runs only when the application context is an Application instance.
        if (applicationContext instanceof Application) {
            runInitializations((Application) applicationContext);
        }

        // delete all previously left shared files
        String[] files = applicationContext.fileList();
        // Every file with the share prefix is removed whenever the provider is created, so shared
        // files do not outlive the process.
        for (String fileName : files) {
            if (fileName.startsWith(NativeServicesProvider.CONTENT_FILE_PREFIX)) {
                getContext().deleteFile(fileName);
            }
        }
        return true;
    }

    @Override
    public String getType(Uri uri) {
        String fileName = getFileNameForUri(uri);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // The extension is taken from the whole URI string, for example ".../shared/photo.png"
        // gives "png" and then "image/png". An extension MimeTypeMap does not know yields null.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
        if (TextUtils.isEmpty(extension)) {
            return "application/octet-stream";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * The provider exposes files only, so the table operations return null or zero.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String fileName = getFileNameForUri(uri);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        // For "/shared/photo.png" the file opened is "share.clip." plus
        // Integer.toHexString("photo.png".hashCode()). The mode argument is ignored, and the file
        // is always opened for reading.
        try (FileInputStream is = getContext().openFileInput(CONTENT_FILE_PREFIX
                + Integer.toHexString(fileName.hashCode()))) {
            // The descriptor is duplicated so the caller gets its own handle to the open file,
            // and the stream is closed.
            return ParcelFileDescriptor.dup(is.getFD());
        } catch (Throwable t) {
            // FileNotFoundException is rethrown so the caller sees a missing file. Other failures
            // are only logged, and null is returned.
            Log.e(TAG, "Failed to open file for " + uri, t);
            if (t instanceof FileNotFoundException) {
                throw (FileNotFoundException) t;
            }
        }
        return null;
    }

    /**
     * "/shared/a.txt" gives "a.txt", and any other prefix gives null. "/shared/" gives an empty
     * name, which callers reject through TextUtils.isEmpty.
     */
    private String getFileNameForUri(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.startsWith(CONTENT_SUBFOLDER)) {
            return path.substring(CONTENT_SUBFOLDER.length());
        }
        return null;
    }

    private void runInitializations(Application application) {
        InputStream is = null;
        try {
            String[] resources = application.getAssets().list(CONFIG_DIR);
            // AssetManager.list may return null, which is treated as having no configs.
            if (resources == null) {
                return;
            }
            for (String resource : resources) {
                if (!resource.endsWith(".properties")) {
                    continue;
                }
                is = application.getAssets().open(CONFIG_DIR + "/" + resource);
                ResourceBundle bundle = new PropertyResourceBundle(is);
                // Only the "init" key is read. Files without it are opened and closed without
                // effect.
                if (bundle.containsKey(CONFIG_INIT_KEY)) {
                    String className = bundle.getString(CONFIG_INIT_KEY);
                    if (!TextUtils.isEmpty(className)) {
                        try {
                            Class<?> initClass = CoreUtils.getJavaClass(className);
                            if (initClass != null) {
                                // newInstance needs an accessible no-argument constructor.
                                // Failures are caught per class, so one bad config does not stop
                                // the remaining ones.
                                Object initializer = initClass.newInstance();
                                // One object may implement both interfaces, and onInitialized runs
                                // before its lifecycle callbacks are registered.
                                if (initializer instanceof ApplicationInitListener) {
                                    ApplicationInitListener listener =
                                            (ApplicationInitListener) initializer;
                                    listener.onInitialized(application);
                                }
                                if (initializer instanceof Application.ActivityLifecycleCallbacks) {
                                    Application.ActivityLifecycleCallbacks lifecycleCallbacks =
                                            (Application.ActivityLifecycleCallbacks) initializer;
                                    application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
                                }
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Failed to instantiate initialization class " + className, e);
                        }
                    }
                }
                is.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Failed to list native configs", e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed to close assets stream", e);
                }
            }
        }
        // This runs even when listing the configs throws an IOException, because that exception is
        // caught above. It is registered after every plugin initializer has been processed.
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }
}
