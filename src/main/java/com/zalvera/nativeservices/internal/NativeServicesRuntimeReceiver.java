/*
 * Tracks what kind of connection the device has (none, Wi-Fi, Ethernet, 2G to 5G, or unknown) and
 * sends each change to Unity as an "OnNetworkChanged" message carrying a short id string.
 * subscribe classifies once and then registers for connectivity-change broadcasts, and onReceive
 * reclassifies on each broadcast. Classification first tries the capability-based check over all
 * networks, and falls back to the single active-network check when that gives NONE or UNKNOWN. The
 * last result sits in a static field that every instance shares and that the static getNetworkType
 * reads. Registration state belongs to each instance, so unsubscribe has to be called on the
 * instance that subscribed.
 */
package com.zalvera.nativeservices.internal;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.zalvera.nativeservices.core.CoreUtils;

public class NativeServicesRuntimeReceiver extends BroadcastReceiver {

  private static final String TAG = "RuntimeReceiver";

  private static final String NETWORK_STATE_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
  /**
   * Static, so getNetworkType() and every receiver instance see the same last value. It starts as
   * UNKNOWN, so a first classification of UNKNOWN sends no message.
   */
  private static NetworkType mNetworkType = NetworkType.UNKNOWN;

  /**
   * Keeps subscribe and unsubscribe from registering or unregistering twice. Unregistering a
   * receiver that is not registered would make Context.unregisterReceiver throw.
   */
  private boolean mIsRegistered = false;

  /**
   * Returns the id of the last stored type, such as "wifi". It stays "unknown" until subscribe or
   * a broadcast has run a classification.
   */
  public static String getNetworkType() {
    return mNetworkType.getId();
  }

  public void subscribe(Context context) {
    if (mIsRegistered) return;

    // Running the check before registering stores the current type, and sends the first message
    // when it differs from UNKNOWN.
    onNetworkStateChanged(context); // initialize network Type

    context.registerReceiver(this, new IntentFilter(NETWORK_STATE_CHANGE_ACTION));
    mIsRegistered = true;
  }

  public void unsubscribe(Context context) {
    if (!mIsRegistered) return;

    context.unregisterReceiver(this);
    mIsRegistered = false;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A broadcast with no action, intent or context is ignored, which leaves the stored type
    // unchanged.
    if (intent == null || context == null || intent.getAction() == null) {
      return;
    }
    switch (intent.getAction()) {
      case NETWORK_STATE_CHANGE_ACTION:
        onNetworkStateChanged(context);
        break;
      default:
        break;
    }
  }

  private void onNetworkStateChanged(Context context) {
    NetworkType networkType = getNetworkType(context);
    // The fallback runs only when the capability path finds nothing. For example, if no network
    // reports both INTERNET and VALIDATED and none is a VPN, isConnected gives NONE, yet the
    // active-network check may still return WIFI.
    if (networkType == NetworkType.NONE || networkType == NetworkType.UNKNOWN) {
      networkType = getNetworkTypeOldImpl(context);
    }
    // Only a change is reported, so repeated broadcasts with the same state send nothing to Unity.
    if (networkType != mNetworkType) {
      mNetworkType = networkType;
      CoreUtils.sendUnityMessage("OnNetworkChanged", networkType.getId());
    }
  }

  /**
   * Checks run in order: connectivity, then Wi-Fi, then Ethernet, then cellular. The first match
   * wins, so a device with both Wi-Fi and cellular up reports WIFI.
   */
  private static NetworkType getNetworkType(Context context) {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);

      // getSystemService may return null. isConnected returns false for null, so this path then
      // yields NONE.
      if (!isConnected(connectivityManager)) {
        return NetworkType.NONE;
      }

      if (getConnectionToNetworkType(connectivityManager, NetworkType.WIFI) != null) {
        return NetworkType.WIFI;
      }

      if (getConnectionToNetworkType(connectivityManager, NetworkType.ETHERNET) != null) {
        return NetworkType.ETHERNET;
      }

      // MOBILE_2G is passed only for its transport value, TYPE_MOBILE; any MOBILE_* member would
      // give the same lookup.
      NetworkInfo networkInfo = getConnectionToNetworkType(connectivityManager, NetworkType.MOBILE_2G);

      if (networkInfo != null) {
        // The cellular radio code picks the generation. Codes that are not listed reach default
        // and end as UNKNOWN, which triggers the fallback.
        switch (getCellularType(context, connectivityManager, networkInfo)) {
          case TelephonyManager.NETWORK_TYPE_LTE: // System Value: 13
          // IWLAN is listed with LTE and treated as 4G.
          case TelephonyManager.NETWORK_TYPE_IWLAN: // System Value: 18
            return NetworkType.MOBILE_4G;
          case TelephonyManager.NETWORK_TYPE_NR: // System Value: 20
            return NetworkType.MOBILE_5G;
          case TelephonyManager.NETWORK_TYPE_EDGE: // System Value: 2
          case TelephonyManager.NETWORK_TYPE_GPRS: // System Value: 1
          case TelephonyManager.NETWORK_TYPE_GSM: // System Value: 16
          case TelephonyManager.NETWORK_TYPE_IDEN: // System Value: 11
          case TelephonyManager.NETWORK_TYPE_CDMA: // System Value: 4
          case TelephonyManager.NETWORK_TYPE_1xRTT: // System Value: 7
            return NetworkType.MOBILE_2G;
          case TelephonyManager.NETWORK_TYPE_UMTS: // System Value: 3
          case TelephonyManager.NETWORK_TYPE_EVDO_0: // System Value: 5
          case TelephonyManager.NETWORK_TYPE_EVDO_A: // System Value: 6
          case TelephonyManager.NETWORK_TYPE_HSDPA: // System Value: 8
          case TelephonyManager.NETWORK_TYPE_HSUPA: // System Value: 9
          case TelephonyManager.NETWORK_TYPE_EVDO_B: // System Value: 12
          case TelephonyManager.NETWORK_TYPE_HSPA: // System Value: 10
          case TelephonyManager.NETWORK_TYPE_EHRPD: // System Value: 14
          case TelephonyManager.NETWORK_TYPE_HSPAP: // System Value: 15
          case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // System Value: 17
            return NetworkType.MOBILE_3G;
          default:
            break;
        }
      }
    } catch (SecurityException e) {
      Log.e(TAG, "Need permission ACCESS_NETWORK_STATE to be added in Manifest");
    }
    return NetworkType.UNKNOWN;
  }

  /**
   * Uses only the active network, which has to be both connected and available. Other active
   * types, such as VPN or Bluetooth, return UNKNOWN.
   */
  private static NetworkType getNetworkTypeOldImpl(Context context) {
    try {
      ConnectivityManager connectivityManager = (ConnectivityManager)
        context.getSystemService(Context.CONNECTIVITY_SERVICE);
      // A missing ConnectivityManager counts as having no network, which gives NONE.
      NetworkInfo networkInfo = connectivityManager != null
        ? connectivityManager.getActiveNetworkInfo()
        : null;

      if (networkInfo == null || !networkInfo.isConnected() || !networkInfo.isAvailable()) {
        return NetworkType.NONE;
      }

      if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        return NetworkType.WIFI;
      }

      if (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
        return NetworkType.ETHERNET;
      }

      if (networkInfo.getType() != ConnectivityManager.TYPE_MOBILE) {
        return NetworkType.UNKNOWN;
      }

      // Uses the same table as getNetworkType, but always reads the subtype from NetworkInfo and
      // never asks TelephonyManager.
      switch (networkInfo.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_LTE: // System Value: 13
        case TelephonyManager.NETWORK_TYPE_IWLAN: // System Value: 18
          return NetworkType.MOBILE_4G;
        case TelephonyManager.NETWORK_TYPE_NR: // System Value: 20
          return NetworkType.MOBILE_5G;
        case TelephonyManager.NETWORK_TYPE_EDGE: // System Value: 2
        case TelephonyManager.NETWORK_TYPE_GPRS: // System Value: 1
        case TelephonyManager.NETWORK_TYPE_GSM: // System Value: 16
        case TelephonyManager.NETWORK_TYPE_IDEN: // System Value: 11
        case TelephonyManager.NETWORK_TYPE_CDMA: // System Value: 4
        case TelephonyManager.NETWORK_TYPE_1xRTT: // System Value: 7
          return NetworkType.MOBILE_2G;
        case TelephonyManager.NETWORK_TYPE_UMTS: // System Value: 3
        case TelephonyManager.NETWORK_TYPE_EVDO_0: // System Value: 5
        case TelephonyManager.NETWORK_TYPE_EVDO_A: // System Value: 6
        case TelephonyManager.NETWORK_TYPE_HSDPA: // System Value: 8
        case TelephonyManager.NETWORK_TYPE_HSUPA: // System Value: 9
        case TelephonyManager.NETWORK_TYPE_EVDO_B: // System Value: 12
        case TelephonyManager.NETWORK_TYPE_HSPA: // System Value: 10
        case TelephonyManager.NETWORK_TYPE_EHRPD: // System Value: 14
        case TelephonyManager.NETWORK_TYPE_HSPAP: // System Value: 15
        case TelephonyManager.NETWORK_TYPE_TD_SCDMA: // System Value: 17
          return NetworkType.MOBILE_3G;
        default:
          break;
      }
    } catch (SecurityException e) {
      Log.e(TAG, "Need permission ACCESS_NETWORK_STATE to be added in Manifest");
    }
    return NetworkType.UNKNOWN;
  }

  /**
   * Returns the first connected NetworkInfo whose network matches the type's transport value, or
   * null when none matches.
   */
  private static NetworkInfo getConnectionToNetworkType(
    ConnectivityManager cm,
    NetworkType type
  ) {
    NetworkInfo net = null;
    // On API 23 and later it scans every network and tests getTransportType() with hasTransport.
    // Older versions pass the same value to getNetworkInfo(int).
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (Network network : cm.getAllNetworks()) {
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);

        if (capabilities == null || !capabilities.hasTransport(type.getTransportType())) continue;

        NetworkInfo info = cm.getNetworkInfo(network);
        // A network that matches but is not connected is skipped and the scan goes on.
        if (info != null && info.isConnected()) {
          net = info;
          break;
        }
      }
    } else {
      NetworkInfo netInfo = cm.getNetworkInfo(type.getTransportType());
      if (netInfo != null && netInfo.isConnected()) {
        net = netInfo;
      }
    }
    return net;
  }


  /**
   * Connected if any network has validated internet access or is a VPN.
   */
  private static boolean isConnected(ConnectivityManager cm) {
    if (cm == null) return false;

    // From API 23 the results are ORed over all networks, so one qualifying network is enough.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean connected = false;
      for (Network network : cm.getAllNetworks()) {
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
        // && binds tighter than ||, so this reads as capabilities != null && ((INTERNET &&
        // VALIDATED) || VPN).
        connected |= capabilities != null
          && (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && capabilities
          .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) || capabilities
          .hasTransport(NetworkCapabilities.TRANSPORT_VPN));
      }
      return connected;
    } else {
      NetworkInfo network = cm.getActiveNetworkInfo();
      return network != null && network.isConnected() && network.isAvailable();
    }
  }


  /**
   * Returns a TelephonyManager radio type code that the switch in getNetworkType maps to a
   * generation.
   */
  private static int getCellularType(
    Context context,
    ConnectivityManager cm,
    NetworkInfo networkInfo
  ) {
    // On API 33 and later, with READ_BASIC_PHONE_STATE granted, the code asks TelephonyManager for
    // the data network type. In every other case it uses the subtype of the matched cellular
    // NetworkInfo.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
      context.checkSelfPermission(Manifest.permission.READ_BASIC_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
      TelephonyManager phoneManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      return phoneManager.getDataNetworkType();
    }
    return networkInfo.getSubtype();
  }

  /**
   * The ids are the exact strings sent to Unity and returned by getNetworkType().
   */
  private enum NetworkType {
    UNKNOWN("unknown"),
    MOBILE_2G("2g"),
    MOBILE_3G("3g"),
    MOBILE_4G("4g"),
    MOBILE_5G("5g"),
    WIFI("wifi"),
    ETHERNET("ethernet"),
    NONE("none");

    private final String id;

    NetworkType(String id) {
      this.id = id;
    }

    public String getId() {
      return this.id;
    }

    /**
     * UNKNOWN gives -1, and NONE with every MOBILE_* member falls to default, TYPE_MOBILE.
     * Ethernet switches constants by API level because the caller uses this value with different
     * APIs.
     */
    public int getTransportType() {
      switch (this) {
        case UNKNOWN:
          return -1;
        case WIFI:
          return ConnectivityManager.TYPE_WIFI;
        case ETHERNET:
          return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? NetworkCapabilities.TRANSPORT_ETHERNET
            : ConnectivityManager.TYPE_ETHERNET;
        default:
          return ConnectivityManager.TYPE_MOBILE;
      }
    }
  }
}
