package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The backend stand-in's agreement endpoints (v2): each answers the link to its agreement's current
 * version, an HTML page that the stand-in itself serves under /cdn/agreement/ (the CDN).
 */
public class ProtocolApi {
    private static final String PATH = "/ms-pcsys/sdk_/agreement/v2/";
    private static final String CDN = "/cdn/agreement/";
    /** The agreements held: server type, endpoint, CDN file, title, current version. */
    private static final String[][] AGREEMENTS = {
            {"USER_AGREEMENT", "userAgreement", "userAgreement.html", "用户协议", "1.0"},
            {"PRIVACY_POLICY", "privacyPolicy", "privateAgreement.html", "隐私政策", "1.0"},
            {"CHILD_PRIVACY_AGREEMENT", "childPrivacyAgreement", "childPrivateAgreement.html", "儿童隐私政策", "1.0"},
            {"UPDATE_POLICY", "upgradePolicy", "upgradeAgreement.html", "协议更新", "2.0"},
            {"AGE_TIP", "AgeTip", "ageTipAgreement.html", "适龄提示", "1.0"}};

    public static void register(final BackendStub stub) {
        final Map<String, String[]> byType = new LinkedHashMap<>();
        for (final String[] agreement : AGREEMENTS) {
            byType.put(agreement[0], agreement);
            stub.endpoint(PATH + agreement[1], new BackendStub.Endpoint() {
                @Override
                public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                    JSONObject link = link(stub, agreement);
                    // The upgrade policy is only linked for a client that holds an older version.
                    if ("UPDATE_POLICY".equals(agreement[0]) && agreement[4].equals(call.query.get("version"))) {
                        link.put("url", "");
                    }
                    return BackendStub.ok(link);
                }
            });
            stub.endpoint(CDN + agreement[2], new BackendStub.Endpoint() {
                @Override
                public BackendStub.Answer handle(BackendStub.Call call) {
                    String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + agreement[3] + "</title></head>\n<body><h1>"
                            + agreement[3] + "</h1><p>版本 " + agreement[4] + "</p></body></html>\n";
                    return BackendStub.raw(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            });
        }
        stub.endpoint(PATH + "unionAgreement", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                JSONArray asked = call.json().optJSONArray("agreementList");
                if (asked == null) {
                    return BackendStub.fail(10001, "agreementList missing");
                }
                JSONArray links = new JSONArray();
                for (int i = 0; i < asked.length(); i++) {
                    String[] agreement = byType.get(asked.getJSONObject(i).optString("type"));
                    if (agreement != null) {
                        links.put(link(stub, agreement));
                    }
                }
                return BackendStub.ok(links);
            }
        });
    }

    private static JSONObject link(BackendStub stub, String[] agreement) throws Exception {
        JSONObject link = new JSONObject();
        link.put("type", agreement[0]);
        link.put("version", agreement[4]);
        link.put("url", stub.host + CDN + agreement[2]);
        return link;
    }
}
