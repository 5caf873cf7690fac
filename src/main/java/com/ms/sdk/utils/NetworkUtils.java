/*
 * Classifies the active network as wifi, mobile, ethernet, none or unknown from the legacy
 * NetworkInfo type.
 */
package com.ms.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ms.sdk.base.utils.ApplicationCache;

public class NetworkUtils {

    public enum NetworkType {
        NETWORK_WIFI, NETWORK_MOBILE, NETWORK_ETHERNET, NETWORK_NO, NETWORK_UNKNOWN
    }

    public static NetworkType getNetworkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) ApplicationCache.get().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // No active network, or one that is not connected yet, counts as NETWORK_NO.
            if (info == null || !info.isConnected()) return NetworkType.NETWORK_NO;
            switch (info.getType()) {
                case ConnectivityManager.TYPE_WIFI:
                    return NetworkType.NETWORK_WIFI;
                case ConnectivityManager.TYPE_MOBILE:
                    return NetworkType.NETWORK_MOBILE;
                case ConnectivityManager.TYPE_ETHERNET:
                    return NetworkType.NETWORK_ETHERNET;
                // Any other transport type gives NETWORK_UNKNOWN, and so does any exception thrown
                // while reading the service.
                default:
                    return NetworkType.NETWORK_UNKNOWN;
            }
        } catch (Exception e) {
            return NetworkType.NETWORK_UNKNOWN;
        }
    }
}
