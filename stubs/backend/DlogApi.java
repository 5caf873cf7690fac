package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backend stand-in's dlog report endpoint: keeps every record it receives.
 */
public class DlogApi {
    /** Every dlog record received, in order. */
    public static final List<JSONObject> records = Collections.synchronizedList(new ArrayList<JSONObject>());

    /** The records received of one log type, in order. */
    public static List<JSONObject> received(String logType) {
        List<JSONObject> found = new ArrayList<>();
        synchronized (records) {
            for (JSONObject record : records) {
                if (logType.equals(record.optString("log_type"))) {
                    found.add(record);
                }
            }
        }
        return found;
    }

    public static void register(BackendStub stub) {
        stub.endpoint("/ms-dlog/sdk_/log/report", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                JSONArray received = new JSONArray(call.body);
                for (int i = 0; i < received.length(); i++) {
                    records.add(received.getJSONObject(i));
                }
                return BackendStub.ok(new JSONObject().put("count", received.length()));
            }
        });
    }
}
