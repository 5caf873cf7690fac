/*
 * Builds the small JSON objects used as callback payloads: a success flag, an error message, or a
 * success flag with a nested result. Each factory prints the stack trace and returns null if a
 * JSON put throws.
 */
package com.zalvera.nativeservices.core;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackData {

    private CallbackData() {
        throw new UnsupportedOperationException("Only static usage");
    }

    public static JSONObject createStatusSuccess() {
        try {
            return new JSONObject().put("Success", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject createStatusError(String error) {
        try {
            // A null error becomes "Unknown error", so the returned object carries an "Error"
            // string even without a message.
            return new JSONObject().put("Error", error == null ? "Unknown error" : error);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static JSONObject createResult(JSONObject result) {
        try {
            // With org.json, putting a null result removes the key, so a null result yields an
            // object with only "Success".
            return new JSONObject().put("Success", true)
                    .put("Result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
