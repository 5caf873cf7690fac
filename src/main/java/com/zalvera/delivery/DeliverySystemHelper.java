/*
 * Runs the native side of an asset delivery system inside a Unity Android app. It downloads assets
 * from a CDN into files, with retries, timeouts and an optional MD5 check, and it copies or checks
 * assets from the APK's AssetManager or from an asset-pack folder. Small utilities cover hashing,
 * size formatting, network state, cache and data folders, and URL joining. downloadAsset reads a
 * DownloadDataParams, while extractAsset reads an ExtractDataParams that must first be filled by
 * setEntry and, for asset packs, by setSource. Both checks compare the expected hash with the
 * lowercase hex string built by hashToString.
 */
package com.zalvera.delivery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.play.core.assetpacks.AssetPackLocation;
import com.google.android.play.core.assetpacks.model.AssetPackStorageMethod;
import com.zalvera.delivery.assetpacks.IAssetPackManager;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

/**
 * Holds only static methods and two nested parameter types, so no instance state is shared between
 * calls.
 */
final class DeliverySystemHelper {
    private static final String TAG = "DeliverySystemHelper";
    private static final String CACHE_FOLDER = "dstemp";

    /**
     * Indexed by how many times formatSizeInBytes divided by 1024, with index 0 meaning plain
     * bytes.
     */
    private static final String[] FORMAT_SIZE_SUFFIXES = new String[] {"bytes", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};

    /**
     * Throws instead of returning null, so callers can use the result without a null check.
     */
    static Activity getActivity() {
        if (UnityPlayer.currentActivity != null) {
            return UnityPlayer.currentActivity;
        }
        throw new IllegalStateException("Unity activity not found");
    }

    /**
     * Looks up the fixed message for the code and passes it to onFail, together with the code and
     * the caller's detail text.
     */
    static void sendErrorToCallback(DeliverySystemCallback callback, int code, String errorMessage) {
        String message = DeliverySystemErrorCode.errorMessageFromCode(code);
        callback.onFail(message, code, errorMessage);
    }

    /**
     * Makes up to getCdnAttemptsCount() attempts and returns on the first one that succeeds. When
     * every attempt fails, the error from the last attempt is thrown.
     */
    static void downloadAsset(DownloadDataParams dataParams, ProgressListener listener,
                              DeliverySystemSettings settings, IHttpConnectionController connectionController)
            throws IOException, DeliverySystemManager.WrongChecksumException, FileWriteException {
        int remainingAttempts = settings.getCdnAttemptsCount();
        while (remainingAttempts > 0) {
            remainingAttempts--;
            BufferedInputStream is = null;
            FileOutputStream os = null;
            HttpURLConnection urlConnection = null;
            MessageDigest md = null;
            // Any existing file is deleted before each attempt, so bytes from an earlier failed
            // attempt never stay in front of new data.
            File fileToDownload = new File(dataParams.destinationPath);
            if (fileToDownload.exists()) {
                fileToDownload.delete();
            }
            try {
                File parentDir = fileToDownload.getParentFile();
                // Fails when the path has no parent or the folder can't be created; this counts as
                // a failed attempt like any other.
                if (parentDir == null || !parentDir.exists() && !parentDir.mkdirs()) {
                    throw new FileWriteException("Can't create parent folder for file " + dataParams.destinationPath);
                }
                urlConnection = (HttpURLConnection) dataParams.sourceUrl.openConnection();
                urlConnection.setConnectTimeout(settings.getCdnConnectTimeoutMs());
                // The connect timeout setting is also used as the read timeout, so a stalled read
                // fails after the same delay.
                urlConnection.setReadTimeout(settings.getCdnConnectTimeoutMs());
                // Redirects are not followed, so a 3xx response fails the HTTP_OK check below and
                // ends this attempt with an IOException.
                urlConnection.setInstanceFollowRedirects(false);
                // The controller receives the connection before connect and again on every
                // non-empty read. It is unregistered only after the whole body has been read and
                // flushed.
                connectionController.registerConnection(urlConnection);
                urlConnection.connect();
                int responseCode = urlConnection.getResponseCode();
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new IOException("Http error with status code " + responseCode);
                }
                // Both progress arguments carry the same cumulative byte count; the response's
                // content length is never read.
                listener.onProgress(0, 0);

                // 512 KB, used both as the stream buffer and the read chunk size.
                int bufferSize = 512 * 1024;
                is = new BufferedInputStream(urlConnection.getInputStream(), bufferSize);
                // Wrapping turns open and write failures into FileWriteException, so save errors
                // stay apart from network IOExceptions in the handlers below.
                try {
                    os = new FileOutputStream(fileToDownload);
                } catch (Exception e) {
                    throw new FileWriteException(e.getMessage());
                }

                InputStream checksumComputeStream = is;
                // MD5 is computed only when an expected hash is given. If the algorithm is
                // missing, md stays null and the final check is skipped.
                if (!TextUtils.isEmpty(dataParams.hash)) {
                    try {
                        md = MessageDigest.getInstance("MD5");
                        checksumComputeStream = new DigestInputStream(is, md);
                    } catch (NoSuchAlgorithmException e) {
                        Log.e(TAG, "Failed to get MD5 digest", e);
                    }
                }
                byte[] data = new byte[bufferSize];
                int count;
                int reportedTotal = 0;
                // Through DigestInputStream, md is updated with each byte read, so the digest
                // covers exactly the bytes written to the file.
                while ((count = checksumComputeStream.read(data)) != -1) {
                    if (count > 0) {
                        connectionController.registerConnection(urlConnection);
                    }
                    reportedTotal += count;
                    try {
                        os.write(data, 0, count);
                    } catch (Exception e) {
                        throw new FileWriteException(e.getMessage());
                    }
                    // Reported after each chunk is written, e.g. 512 KB and then 1 MB for two full
                    // reads.
                    listener.onProgress(reportedTotal, reportedTotal);
                }
                try {
                    os.flush();
                } catch (Exception e) {
                    throw new FileWriteException(e.getMessage());
                }
                connectionController.unregisterConnection(urlConnection);
                listener.onProgress(reportedTotal, reportedTotal);

                // The comparison is exact string equality, so the expected hash has to be
                // lowercase hex to match.
                if (md != null && !TextUtils.isEmpty(dataParams.hash)) {
                    String downloadedHash = hashToString(md.digest());
                    if (!dataParams.hash.equals(downloadedHash)) {
                        throw new DeliverySystemManager.WrongChecksumException(dataParams.hash, downloadedHash);
                    }
                }
                // Leaves the retry loop on success; the finally block still closes both streams.
                return;
            } catch (DeliverySystemManager.WrongChecksumException e) {
                Log.e(TAG, "Downloaded asset "  + dataParams.assetKey +" has wrong checksum");
                // Retry rule: the loop has already decremented the counter, so an error is
                // rethrown when no attempt is left, and any other error starts a new attempt.
                // With getCdnAttemptsCount() of 3 the loop runs up to three times, and an error on
                // the third pass (remaining 0) is rethrown. With a count of 0 the method returns
                // without downloading and without throwing.
                if (remainingAttempts <= 0) {
                    throw e;
                }
            } catch (FileWriteException e) {
                Log.e(TAG, "Error asset save " + dataParams.assetKey + ": " + e.toString());
                if (remainingAttempts <= 0) {
                    throw e;
                }
            } catch (IOException e) {
                Log.e(TAG, "Error asset download " + dataParams.assetKey + ": " + e.toString());
                if (remainingAttempts <= 0) {
                    throw e;
                }
            } catch (ClassCastException e) {
                Log.e(TAG, "Error asset download " + dataParams.assetKey + ": " + e.toString());
                if (remainingAttempts <= 0) {
                    throw new IOException("HttpUrlConnection ClassCastException " + e.getMessage());
                }
            } finally {
                // Closes both streams on every attempt, whether it returns or throws. Close errors
                // are only printed, so they never replace the exception in flight.
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * When useExtract is false, this only checks that the asset exists and copies nothing. When it
     * is true, the asset is copied to destination unless that file already exists, and MD5 is
     * checked when a hash is set.
     */
    static void extractAsset(ExtractDataParams dataParams)
            throws IOException, DeliverySystemManager.WrongChecksumException {
        if (!dataParams.useExtract) {
            if (dataParams.assetRoot == null) {
                // Opening throws IOException for a missing key; the stream is closed at once
                // because only the asset's existence matters.
                dataParams.assetManager.open(dataParams.assetKey).close();
            } else {
                File assetFile = new File(dataParams.assetRoot, dataParams.assetKey);
                if (!assetFile.exists()) {
                    throw new IOException("Asset " + dataParams.assetKey + " doesn't exist in asset pack");
                }
            }
            return;
        }
        File fileToExtract = dataParams.destination;

        // An existing destination counts as already extracted and is returned as is, without
        // checking its hash.
        if (!fileToExtract.exists()) {
            fileToExtract.getParentFile().mkdirs();
        } else {
            return;
        }
        InputStream is = null;
        FileOutputStream os = null;
        MessageDigest md = null;
        try {
            // The output is opened before the input. If the input then fails to open, the
            // IOException handler deletes the empty destination file.
            os = new FileOutputStream(fileToExtract);
            // A null assetRoot means the APK's assets through AssetManager; otherwise the asset is
            // read from the pack's folder on disk.
            if (dataParams.assetRoot == null) {
                is = dataParams.assetManager.open(dataParams.assetKey);
            } else {
                is = new FileInputStream(new File(dataParams.assetRoot, dataParams.assetKey));
            }

            InputStream checksumComputeStream = is;
            if (!TextUtils.isEmpty(dataParams.hash)) {
                try {
                    md = MessageDigest.getInstance("MD5");
                    checksumComputeStream = new DigestInputStream(is, md);
                } catch (NoSuchAlgorithmException e) {
                    Log.e(TAG, "Failed to get MD5 digest", e);
                }
            }

            int bufferSize = 128*1024;
            byte[] buffer = new byte[bufferSize];
            int count;
            while ((count = checksumComputeStream.read(buffer)) != -1) {
                os.write(buffer, 0, count);
            }
            if (md != null && !TextUtils.isEmpty(dataParams.hash)) {
                String extractedHash = hashToString(md.digest());
                if (!dataParams.hash.equals(extractedHash)) {
                    throw new DeliverySystemManager.WrongChecksumException(dataParams.hash, extractedHash);
                }
            }
        } catch (DeliverySystemManager.WrongChecksumException e) {
            // A bad or partial file must be deleted. Otherwise a later call would see it exists
            // and skip extraction.
            if (dataParams.destination.exists()) {
                dataParams.destination.delete();
            }
            Log.e(TAG, "Asset " + dataParams.assetKey + " has wrong checksum");
            throw e;
        } catch (IOException e) {
            // The partial file is removed for the same reason after any read or write error.
            if (dataParams.destination.exists()) {
                dataParams.destination.delete();
            }
            Log.e(TAG, "Error Asset Copy " + dataParams.assetKey + ": " + e.toString());
            throw e;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Downloader
    public static class DownloadDataParams {
        /**
         * The fields are private with no getters. downloadAsset reads them directly, which Java
         * allows from the enclosing class. assetKey is used only in log messages, and a null or
         * empty hash turns off the checksum.
         */
        private String assetKey;
        private URL sourceUrl;
        private String destinationPath;
        private String hash;

        // destinationPath should be full path with file included
        public DownloadDataParams(String key, URL sourceUrl, String destinationPath, String hash) {
            this.assetKey = key;
            this.sourceUrl = sourceUrl;
            this.destinationPath = destinationPath;
            this.hash = hash;
        }
    }

    // Extractor
    public static class ExtractDataParams {
        /**
         * Read only when assetRoot is null.
         */
        private AssetManager assetManager;
        /**
         * Chooses between copying to destination (true) and only checking that the asset exists
         * (false).
         */
        private boolean useExtract;
        private String assetKey;
        private String hash;
        private File destination;
        /**
         * Set only by setSource; null means reading through the AssetManager.
         */
        private File assetRoot;

        /**
         * assetKey, hash and destination stay null until setEntry is called, and assetRoot stays
         * null until setSource is called.
         */
        public ExtractDataParams(AssetManager assetManager, boolean useExtract) {
            this.assetManager = assetManager;
            this.useExtract = useExtract;
        }

        /**
         * optString gives an empty string for a missing key, so an entry without "hash" turns off
         * the MD5 check. Outside extract mode, destination is forced to null because it is not
         * used.
         */
        public void setEntry(JSONObject entry) {
            assetKey = entry.optString("key");
            hash = entry.optString("hash");
            if (useExtract) {
                destination = new File(entry.optString("destination"));
            } else {
                destination = null;
            }
        }

        /**
         * Returns false only when the pack has no location. assetRoot stays null, and assets are
         * then read through the AssetManager, when the storage method is not STORAGE_FILES or the
         * assets path is empty.
         */
        public boolean setSource(IAssetPackManager manager, String packName) {
            AssetPackLocation location = manager.getPackLocation(packName);
            if (location == null) {
                assetRoot = null;
                return false;
            }
            String root = null;
            // Only files storage supplies a file-system assets path.
            if (location.packStorageMethod() == AssetPackStorageMethod.STORAGE_FILES) {
                root = location.assetsPath();
            }

            // An empty assets path is treated like having no root, so reads fall back to the
            // AssetManager.
            assetRoot = TextUtils.isEmpty(root) ? null : new File(root);
            return true;
        }
    }

    /**
     * Joins lines with no separator, so a body of "a\nb" becomes "ab". The reader is not closed
     * here, so the caller's stream stays open.
     */
    static String streamToString(InputStream inputStream) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        BufferedReader bufferedReader
                = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
        while((line = bufferedReader.readLine()) != null) {
            stringBuilder.append(line);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the lowercase hex MD5 of the file. Returns null when the file is missing or
     * unreadable, or when reading or getting the digest fails.
     */
    static String calcFileHash(String path) {
        File file = new File(path);
        if (!file.exists() || !file.canRead()) {
            return null;
        }
        String checksum = null;
        InputStream fis = null;
        try {
            fis = new FileInputStream(file);
            MessageDigest md = MessageDigest.getInstance("MD5");
            DigestInputStream dis = new DigestInputStream(fis, md);
            byte[] buffer = new byte[131072];
            // The loop only drains the stream; DigestInputStream passes every byte to md as it is
            // read.
            while (dis.read(buffer) != -1) { }
            checksum = hashToString(md.digest());
        } catch (NoSuchAlgorithmException ex) {
            Log.e(TAG, "Failed to get MD5 digest", ex);
            checksum = null;
        } catch (FileNotFoundException ex) {
            Log.e(TAG, "File not exist at path " + path, ex);
            checksum = null;
        } catch (IOException ex) {
            Log.e(TAG, "Failed to read file in path " + path, ex);
            checksum = null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return checksum;
    }

    /**
     * True only when the activity's class name equals the class of the launcher intent's component
     * for this package. A null intent or component gives false.
     */
    static boolean isLaunchActivity(Activity activity) {
        Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        return (
                launchIntent != null
                && launchIntent.getComponent() != null
                && activity.getClass().getName().equals(launchIntent.getComponent().getClassName())
        );
    }

    /**
     * Negative sizes are formatted by recursing on the absolute value with a "-" prefix. For
     * example, 1,500,000 with precision 2 becomes 1464.84 and then 1.4305, which gives "1.43 MB".
     */
    static String formatSizeInBytes(long sizeInBytes, int precision) {
        if (sizeInBytes < 0) {
            return "-" + formatSizeInBytes(-sizeInBytes, precision);
        }

        int unitStep = 1024;
        int unitIndex = 0;
        float result = sizeInBytes;
        // Rounding with scale = 10^precision tests the value as it will be displayed. For example,
        // 1023 KB with precision 1 would show as "1023.0", which is at least 1000, so it moves on
        // and prints "1.0 MB".
        int scale = (int) Math.pow(10, precision);

        while (true) {
            float roundedResult = ((float) Math.round(result * scale)) / scale;
            // switch to the next unit once the value reaches four digits
            if (roundedResult >= 1000) {
                result /= unitStep;
                unitIndex ++;
            } else {
                break;
            }
        }

        // String.format uses the default locale, so the decimal separator can be a comma on some
        // devices.
        return String.format("%1$." + precision + "f %2$s", result, FORMAT_SIZE_SUFFIXES[unitIndex]);
    }

    /**
     * True only when an active network exists and reports both connected and available. A
     * SecurityException from a missing ACCESS_NETWORK_STATE permission is logged and gives false.
     */
    static boolean getNetworkReachability(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null && ni.isConnected() && ni.isAvailable()) {
                    return true;
                }
            }
        } catch (SecurityException ex) {
            Log.e(TAG, "Need permission ACCESS_NETWORK_STATE to be added in Manifest");
            return false;
        }
        return false;
    }

    /**
     * Picks the external cache when external storage is mounted and the internal cache otherwise,
     * then returns its "dstemp" subfolder, creating it if needed.
     */
    static File getTempDownloadDir(Context context) throws IOException {
        File cacheDir;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        File dsTempDir = new File(cacheDir, CACHE_FOLDER);
        if (!dsTempDir.exists() && !dsTempDir.mkdirs()) {
            throw new IOException("Failed to create cache directory");
        }
        // A regular file with the folder's name passes the exists check above. It is deleted here
        // and replaced with a directory, and if either step fails an IOException is thrown.
        if (!dsTempDir.isDirectory()) {
            if (!dsTempDir.delete()) {
                throw new IOException("Cache directory is read-only file");
            }
            if (!dsTempDir.mkdirs()) {
                throw new IOException("Cache directory is write-protected");
            }
        }

        return dsTempDir;
    }

    /**
     * Prefers the app-specific external files folder. Android returns null for it when shared
     * storage is unavailable, and the internal files folder is used then.
     */
    static String getPersistentDataPath(Context c) {
        File filesDir = c.getExternalFilesDir(null);
        if (filesDir == null) {
            filesDir = c.getFilesDir();
        }
        return filesDir.getAbsolutePath();
    }

    static boolean checkAndroidAssetResource(Context context, String assetResource) {
        String strJarAssets = "jar:file:///";
        String strAssets = "!/assets/";
        if (!assetResource.startsWith(strJarAssets)) {
            return false;
        }
        int assetsPos = assetResource.indexOf(strAssets);
        // indexOf returns -1 when the marker is absent. Because of the prefix check, a match can't
        // be at index 0.
        if (assetsPos <= 0) {
            return false;
        }
        String assetName = assetResource.substring(assetsPos + strAssets.length());
        try (InputStream iStream = context.getAssets().open(assetName)) {
            iStream.close();
            return true;
        } catch (IOException e) {
            Log.w(TAG, "Asset resource not found " + assetResource);
            return false;
        }
    }

    /**
     * Joins with exactly one slash at the boundary: ("a","b"), ("a/","b") and ("a/","/b") all give
     * "a/b". Only one slash is removed, so ("a/","//b") gives "a//b". A null appendString gives
     * null, and a null baseUrl returns appendString unchanged.
     */
    static String concatenateUrl(String baseUrl, String appendString) {
        if (appendString == null) {
            return null;
        }
        if (baseUrl == null) {
            return appendString;
        }

        StringBuilder stringBuilder = new StringBuilder(baseUrl);
        boolean baseUrlEndsWithSlash = baseUrl.endsWith("/");
        boolean appendStringBeginsWithSlash = appendString.startsWith("/");
        if (!baseUrlEndsWithSlash && !appendStringBeginsWithSlash) {
            stringBuilder.append("/");
        }
        if (baseUrlEndsWithSlash && appendStringBeginsWithSlash) {
            stringBuilder.append(appendString.substring(1));
        } else {
            stringBuilder.append(appendString);
        }
        return stringBuilder.toString();
    }

    /**
     * Returns the text from the last dot onward, dot included, or "" when there is no dot or the
     * only dot is at index 0. The search covers the whole path, so "dir.v2/file" gives ".v2/file".
     */
    private static String getExtension(String filepath) {
        String extension = "";
        int i = filepath.lastIndexOf(".");
        if (i > 0) {
            extension = filepath.substring(i);
        }
        return extension;
    }

    /**
     * Mirrors getExtension: "a/b.txt" gives "a/b", while ".hidden" and names with no dot are
     * returned unchanged.
     */
    private static String getNameWithoutExtension(String filepath) {
        String withoutExtension = filepath;
        int i = filepath.lastIndexOf(".");
        if (i > 0) {
            withoutExtension = filepath.substring(0, i);
        }
        return withoutExtension;
    }

    /**
     * Returns the text before the last '/', or "" when there is no slash or the only slash is the
     * first character, as in "/file".
     */
    private static String getParentDirectory(String filepath) {
        String parent = "";
        int i = filepath.lastIndexOf("/");
        if (i > 0) {
            parent = filepath.substring(0, i);
        }
        return parent;
    }

    /**
     * Builds lowercase hex, two digits per byte. Masking gives 0..255, adding 0x100 always yields
     * three hex digits, and substring(1) keeps the last two, so 0x0a becomes "10a" and then "0a".
     */
    private static String hashToString(byte[] digest) {
        StringBuilder output = new StringBuilder();
        for (byte one : digest) {
            output.append(Integer.toString((one & 0xff) + 0x100, 16).substring(1));
        }
        return output.toString();
    }
}
