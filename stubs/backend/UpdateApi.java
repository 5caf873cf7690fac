package backend;

import org.json.JSONObject;

/**
 * The backend stand-in's app-update endpoints.
 */
public class UpdateApi {

    public static void register(BackendStub stub) {
        stub.endpoint("/ms-pcsys/sdk_/hotUpdate/getDownloadUrl", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                if (call.query.get("packageName") == null) {
                    return BackendStub.fail(10001, "packageName missing");
                }
                // No newer APK is held for the package: an answer without url means no update.
                return BackendStub.ok(new JSONObject());
            }
        });
    }
}
