package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The backend stand-in's payment endpoints: orders are created from the pay request (with, for a
 * channel payment, the values the channel's pay SDK needs), kept here with their state
 * (created, paid, closed, consumed) and answered from these records; the pay limit sums the
 * player's paid orders.
 */
public class PayApi {
    private static final String ORDER = "/ms-payment/sdk_/order-api/";
    /** Order number to its record: orderNo, playerId, platformPlayerId, amount, state. */
    public static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final AtomicInteger sequence = new AtomicInteger();

    public static void register(final BackendStub stub) {
        for (final String kind : new String[]{"common", "product", "common/pre", "product/pre"}) {
            stub.endpoint(ORDER + "create/" + kind, new BackendStub.Endpoint() {
                @Override
                public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                    return create(stub, call, kind.startsWith("product"));
                }
            });
        }
        stub.endpoint(ORDER + "submit", new State("created", "paid"));
        stub.endpoint("/ms-payment/sdk_/payment-api/client/notice/async", new State("created", "paid"));
        stub.endpoint(ORDER + "close", new State("created", "closed"));
        stub.endpoint(ORDER + "noticeState/success", new State("paid", "consumed"));
        stub.endpoint(ORDER + "orderState/success", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                JSONArray asked = call.json().optJSONArray("orderNoList");
                JSONArray paid = new JSONArray();
                for (int i = 0; asked != null && i < asked.length(); i++) {
                    JSONObject order = orders.get(asked.optString(i));
                    if (order != null && "paid".equals(order.optString("state"))) {
                        paid.put(asked.optString(i));
                    }
                }
                return BackendStub.ok(paid);
            }
        });
        stub.endpoint("/ms-compliance/sdk_/payLimit/checkPayLimit", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                String playerId = call.param("playerId");
                if (playerId == null || playerId.isEmpty()) {
                    return BackendStub.fail(10001, "playerId missing");
                }
                BigDecimal paidAmount = BigDecimal.ZERO;
                for (JSONObject order : orders.values()) {
                    if (playerId.equals(order.optString("playerId")) && order.optString("state").matches("paid|consumed")) {
                        paidAmount = paidAmount.add(new BigDecimal(order.getString("amount")));
                    }
                }
                return BackendStub.ok(new JSONObject().put("playerId", playerId).put("paidAmount", paidAmount.toPlainString()));
            }
        });
    }

    private static BackendStub.Answer create(BackendStub stub, BackendStub.Call call, boolean product) throws Exception {
        JSONObject request = call.json();
        String price = request.optString("pay_price");
        if (!price.matches("\\d+(\\.\\d{1,2})?") || new BigDecimal(price).signum() <= 0) {
            return BackendStub.fail(20001, "pay_price invalid");
        }
        JSONObject answer = new JSONObject();
        String orderNo = "MS" + System.currentTimeMillis() + sequence.incrementAndGet();
        answer.put("orderNo", orderNo);
        String productName = request.optString("pay_product_name", request.optString("subject"));
        if (product) {
            JSONArray productList = new JSONArray(request.optString("productList", "[]"));
            if (productList.length() == 0) {
                return BackendStub.fail(20002, "productList empty");
            }
            answer.put("productResponseList", new JSONObject().put("productId", productList.getJSONObject(0).getString("productId"))
                    .put("productName", productName).put("amount", price));
        }
        if ("channel".equals(request.optString("serviceIdentify"))) {
            String notifyUrl = stub.host + "/ms-payment/sdk_/payment-api/channel/notice";
            answer.put("pay_notifyurl", notifyUrl);
            answer.put("productName", productName);
            answer.put("productDesc", request.optString("pay_product_des"));
            answer.put("vivoSignature", sign(orderNo + "&" + price + "&" + productName + "&" + notifyUrl));
        }
        orders.put(orderNo, new JSONObject().put("orderNo", orderNo).put("playerId", request.optString("playerId"))
                .put("platformPlayerId", stub.player(call)).put("amount", price).put("state", "created"));
        return BackendStub.ok(answer);
    }

    /** The stand-in's signature of an order's pay values: SHA-256 hex. */
    private static String sign(String values) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(values.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** Moves the order of the request body's orderNo from one state to the next. */
    private static class State implements BackendStub.Endpoint {
        private final String from;
        private final String to;

        State(String from, String to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
            JSONObject order = orders.get(String.valueOf(call.param("orderNo")));
            if (order == null) {
                return BackendStub.fail(20003, "order not found");
            }
            if (!from.equals(order.getString("state"))) {
                return BackendStub.fail(20004, "order is " + order.getString("state"));
            }
            order.put("state", to);
            return BackendStub.ok(order.getString("orderNo"));
        }
    }
}
