/*
 * Registers two channel-login paths sharing one handler. Login keys the account as loginType plus
 * the authtoken's part before ':', refuses the sixth login of that account within LOGIN_WINDOW ms
 * with HTTP 429, and maps a fresh access token to the account's player. A third path, session
 * info, reads that player back from the token.
 */
package backend;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's channel login endpoints. A channel login makes (or finds) the platform
 * player of the channel account and gives it tokens; the account is the channel token's part before
 * ':' (vivo's stand-in token is "uid:secret"; vivo's server can't be asked here). More than
 * LOGIN_LIMIT logins of one account within LOGIN_WINDOW ms answer HTTP 429.
 */
public class ChannelApi {
    static final int LOGIN_LIMIT = 5;
    static final long LOGIN_WINDOW = 10000;

    public static void register(final BackendStub stub) {
        final Map<String, String> accounts = new ConcurrentHashMap<>();
        final Map<String, List<Long>> logins = new ConcurrentHashMap<>();
        BackendStub.Endpoint login = new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                JSONObject body = call.json();
                JSONObject custom = body.optJSONObject("custom");
                String token = custom == null ? "" : custom.optString("authtoken");
                String loginType = body.optString("loginType");
                if (token.isEmpty() || loginType.isEmpty()) {
                    return BackendStub.fail(10010001, "loginType or authtoken missing");
                }
                String account = loginType + "/" + (token.contains(":") ? token.substring(0, token.indexOf(':')) : token);
                List<Long> times = logins.computeIfAbsent(account, k -> new ArrayList<Long>());
                synchronized (times) {
                    long now = System.currentTimeMillis();
                    times.removeIf(time -> now - time > LOGIN_WINDOW);
                    if (times.size() >= LOGIN_LIMIT) {
                        return BackendStub.raw(429, "text/plain", "too many requests".getBytes("UTF-8"));
                    }
                    times.add(now);
                }
                String playerId = accounts.computeIfAbsent(account, k -> String.valueOf(10000000 + accounts.size() + 1));
                JSONObject result = new JSONObject();
                result.put("accessToken", UUID.randomUUID().toString());
                result.put("refreshToken", UUID.randomUUID().toString());
                result.put("tokenType", "Bearer");
                stub.players.put(result.getString("accessToken"), playerId);
                return BackendStub.ok(result);
            }
        };
        stub.endpoint("/ms-account/sdk_/channel/login", login);
        stub.endpoint("/ms-account/sdk_/channel/gs/login", login);
        stub.endpoint("/ms-account/sdk_/session/info", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                String playerId = stub.player(call);
                if (playerId == null) {
                    return BackendStub.fail(10010003, "token invalid");
                }
                JSONObject player = new JSONObject();
                player.put("playerId", playerId);
                player.put("playerFlag", 0);
                PolicyApi.Certification certification = PolicyApi.certifications.get(playerId);
                player.put("certification", certification != null);
                player.put("minor", certification != null && certification.age < 18);
                player.put("age", certification != null ? certification.age : 0);
                JSONObject session = new JSONObject();
                session.put("player", player);
                session.put("account", new JSONObject().put("phone", ""));
                return BackendStub.ok(session);
            }
        });
    }
}
