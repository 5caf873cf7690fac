package com.zalvera.delivery;

import android.text.TextUtils;

import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;

import java.util.Set;

/**
 * Error codes reported to Unity with their messages; 0 means no error.
 */
final class DeliverySystemErrorCode {

    private DeliverySystemErrorCode() {
    }

    static String errorMessageFromCode(int code) {
        // Codes without a case here, such as 10008 or 10013, get "Unknown error".
        switch (code) {
            case 0: return "No error";
            case 10000: return "Asset pack status is unknown";
            case 10001: return "Asset pack download was canceled";
            case 10002: return "Asset pack is not installed";
            case 10003: return "Asset pack state is missing";
            case 10004: return "Asset pack is not available";
            case 10005: return "Asset pack request failed";
            case 10006: return "Deserialization error";
            case 10007: return "Unknown extract error";
            case 10009: return "Failed to extract resource";
            case 10010: return "Loading was aborted";
            case 10011: return "Network error";
            case 10012: return "Disk I/O error";
            case 10015: return "Invalid parameters";
            case 10017: return "Failed to execute asset pack request";
            case 10019: return "Asset packs from store are not available";
            case 10020: return "Wrong checksum";
            case 10021: return "Store did not respond in time";
            case 10022: return "Downloading from CDN is disabled";
            case 10023: return "Failed to save resource data";
            case 10024: return "Service was stopped by system";
            default: return "Unknown error";
        }
    }

    /**
     * Fatal codes end a load; any other store failure falls back to the CDN.
     */
    static boolean isFatal(int code, Set<Integer> fatalErrors) {
        // fatalErrors must not be null.
        return fatalErrors.contains(code);
    }

    static int convertAssetPackErrorCode(int assetPackErrorCode) {
        // Every other store code becomes 10005, request failed.
        switch (assetPackErrorCode) {
            case AssetPackErrorCode.NO_ERROR: return 0;
            case AssetPackErrorCode.PACK_UNAVAILABLE: return 10004;
            case AssetPackErrorCode.NETWORK_ERROR: return 10011;
            case AssetPackErrorCode.INSUFFICIENT_STORAGE: return 10012;
            default: return 10005;
        }
    }

    /**
     * The message of the code, followed by the given message if there is one. With code 0 the
     * given message is returned as is.
     */
    static String makeErrorMessage(int code, String message) {
        if (code == 0) {
            return message;
        }
        String codeMessage = errorMessageFromCode(code);
        // E.g. 10011 with "timeout" gives "Network error: timeout". With a null or empty message
        // it gives just "Network error".
        return TextUtils.isEmpty(message) ? codeMessage : codeMessage + ": " + message;
    }

    /**
     * A failed store request carries no code of its own here, so the caller's default is used.
     */
    static int errorCodeFromException(Exception e, int defaultCode) {
        // The exception is never inspected; every call returns defaultCode.
        return defaultCode;
    }
}
