package com.ms.sdk.plugin.dlog.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Builds report bodies.
 */
public class ParamsUtil {
    /**
     * The JSON records of the map's values as one array; a value that isn't JSON is left out.
     */
    public static JSONArray mergeToJson(Map<String, String> records) {
        JSONArray array = new JSONArray();
        for (String record : records.values()) {
            try {
                // The array follows the map's order, which is oldest first for DbManager's maps.
                array.put(new JSONObject(record));
            } catch (JSONException e) {
                // The dropped record stays in the map, so a successful report still deletes it.
                DlogLog.d("DLOG:ParamsUtil", "not a record: " + record);
            }
        }
        return array;
    }
}
