package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend stand-in's policy endpoints: real-name certification (kept per player), the
 * anti-addiction play time and payment limits, the privacy lists, the notice flag, the risk check,
 * guardian authorization and the three-factor (name, ID card, phone) check. There is no SMS gateway
 * here: a verification code of six digits counts as the one sent.
 */
public class PolicyApi {
    private static final int NOT_LOGGED_IN = 111001;
    private static final int BAD_PARAM = 111002;
    private static final String MINOR_TIPS = "根据国家规定，未成年人仅可在规定时段进行游戏";
    private static final String VISITOR_TIPS = "根据国家规定，未实名认证的用户不能进行游戏";

    /** A player's certification: name, ID card, age, and what was verified after it. */
    public static class Certification {
        public String realName;
        public String card;
        public int age;
        public String phone;
        public boolean guardian;
    }

    /** Player id to certification. */
    public static final Map<String, Certification> certifications = new ConcurrentHashMap<>();

    public static void register(final BackendStub stub) {
        stub.endpoint("/ms-player/sdk_/player/post/certificationByZxb", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                String player = stub.player(call);
                if (player == null) {
                    return BackendStub.fail(NOT_LOGGED_IN, "未登录");
                }
                if (!"1".equals(call.param("cardType"))) {
                    return BackendStub.fail(BAD_PARAM, "不支持的证件类型");
                }
                String error = checkPerson(call.param("realName"), call.param("card"));
                if (error != null) {
                    return BackendStub.fail(BAD_PARAM, error);
                }
                Certification certification = new Certification();
                certification.realName = call.param("realName");
                certification.card = call.param("card").toUpperCase();
                certification.age = age(certification.card);
                certifications.put(player, certification);
                return BackendStub.ok(new JSONObject());
            }
        });
        stub.endpoint("/ms-compliance/sdk_/complianceV2/getChildManageTime", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                int age = age(stub, call);
                JSONObject data = new JSONObject().put("hours", 0);
                if (age < 0) {
                    return BackendStub.ok(data.put("remainderPlayTime", 0).put("forceTimeLimit", "1")
                            .put("describe", "visitorlimit").put("tips", VISITOR_TIPS));
                }
                if (age < 18) {
                    return BackendStub.ok(data.put("remainderPlayTime", 0).put("forceTimeLimit", "1")
                            .put("describe", "reallimit").put("tips", MINOR_TIPS));
                }
                return BackendStub.ok(data.put("remainderPlayTime", -1).put("forceTimeLimit", "0").put("describe", ""));
            }
        });
        stub.endpoint("/ms-compliance/sdk_/complianceV2/getChildManageAmount", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                int age = age(stub, call);
                JSONObject data = new JSONObject().put("hours", 0).put("paymentLimit", "1").put("enabled", 0);
                if (age < 0) {
                    return BackendStub.ok(data.put("describe", "nonRealName").put("tips", "根据国家规定，未实名认证的用户不能充值"));
                }
                double price = call.param("price") == null ? 0 : Double.parseDouble(call.param("price"));
                // single payments: none under 8, up to 50 under 16, up to 100 under 18
                double most = age < 8 ? 0 : age < 16 ? 50 : age < 18 ? 100 : Double.MAX_VALUE;
                if (age < 8 || price > most) {
                    return BackendStub.ok(data.put("describe", "minors")
                            .put("tips", age < 8 ? "未满8周岁的用户不能充值" : "未成年人单次充值不能超过" + (int) most + "元"));
                }
                return BackendStub.ok(new JSONObject().put("enabled", 1));
            }
        });
        stub.endpoint("/ms-compliance/sdk_/complianceV2/getPopFlag", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                String player = stub.player(call);
                return BackendStub.ok(player != null && certifications.containsKey(player) ? "0" : "1");
            }
        });
        stub.endpoint("/ms-pcsys/sdk_/right/manage/get", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                String type = call.param("type");
                JSONArray value = new JSONArray();
                if ("privacyRight".equals(type)) {
                    value.put(right("查阅与复制", "您可以在游戏内查阅并复制您的个人信息。", 1));
                    value.put(right("更正与删除", "您可以联系客服更正或删除您的个人信息。", 1));
                    value.put(right("注销账号", "您可以申请注销账号，注销后个人信息将被删除。", 0));
                } else if ("personalInfo".equals(type)) {
                    value.put(text("<p>我们收集：设备信息（用于安全风控）、账号信息（用于登录）、实名信息（用于防沉迷）。</p>"));
                } else if ("personalAccess".equals(type)) {
                    value.put(text("<p>您可在“设置-个人信息”中查看，或联系客服获取您的个人信息副本。</p>"));
                } else if ("thirdInfoShareDesc".equals(type)) {
                    value.put(text("<p>渠道联运SDK（vivo）：账号登录与支付；实名认证服务：防沉迷实名认证。</p>"));
                } else {
                    return BackendStub.fail(BAD_PARAM, "unknown type");
                }
                return BackendStub.ok(new JSONObject().put("type", type).put("value", value));
            }
        });
        stub.endpoint("/ms-player/sdk_/player/post/detectRiskStatus/v2", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                Certification certification = certification(stub, call);
                // a minor without a guardian's authorization is asked for one
                if (certification != null && certification.age < 18 && !certification.guardian
                        && String.valueOf(call.param("plugins")).contains("3")) {
                    return BackendStub.ok(new JSONObject().put("openDialog", 1).put("config", new JSONObject()
                            .put("status", 1).put("tips", "未成年人需监护人授权").put("pluginType", 3)));
                }
                return BackendStub.ok(new JSONObject().put("openDialog", 0));
            }
        });
        stub.endpoint("/ms-player/sdk_/player/post/threeFactorsVerification", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                if (stub.player(call) == null) {
                    return BackendStub.fail(NOT_LOGGED_IN, "未登录");
                }
                Certification certification = certification(stub, call);
                if (certification == null) {
                    return BackendStub.fail(BAD_PARAM, "请先完成实名认证");
                }
                String error = checkPhone(call.param("phone"), call.param("code"));
                if (error != null) {
                    return BackendStub.fail(BAD_PARAM, error);
                }
                certification.phone = call.param("phone");
                return BackendStub.ok(new JSONObject());
            }
        });
        stub.endpoint("/ms-player/sdk_/player/post/parentControlsVerification", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                if (stub.player(call) == null) {
                    return BackendStub.fail(NOT_LOGGED_IN, "未登录");
                }
                String error = checkPerson(call.param("realName"), call.param("idCard"));
                if (error == null) {
                    error = checkPhone(call.param("phone"), call.param("code"));
                }
                if (error == null && age(call.param("idCard")) < 18) {
                    error = "监护人须年满18周岁";
                }
                if (error != null) {
                    return BackendStub.fail(BAD_PARAM, error);
                }
                Certification certification = certification(stub, call);
                if (certification != null) {
                    certification.guardian = true;
                }
                return BackendStub.ok(new JSONObject());
            }
        });
    }

    private static Certification certification(BackendStub stub, BackendStub.Call call) {
        String player = stub.player(call);
        return player == null ? null : certifications.get(player);
    }

    /**
     * The player's age by the certification kept here, else by the request's certification (a
     * minor of unknown age counts as 0); -1 when not certified.
     */
    private static int age(BackendStub stub, BackendStub.Call call) {
        Certification certification = certification(stub, call);
        if (certification != null) {
            return certification.age;
        }
        if (!"1".equals(call.param("realNameFlag"))) {
            return -1;
        }
        int age = toInt(call.param("age"));
        return "1".equals(call.param("minors")) ? Math.min(age, 17) : age == 0 ? 18 : age;
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Why a name and a resident ID card can't be right, or null. */
    static String checkPerson(String name, String card) {
        if (name == null || !name.matches("[\\u4e00-\\u9fa5]+(·[\\u4e00-\\u9fa5]+)*") || name.length() < 2 || name.length() > 20) {
            return "姓名格式不正确";
        }
        if (card == null || !card.matches("\\d{17}[\\dXx]") || age(card) < 0) {
            return "身份证号码格式不正确";
        }
        // GB 11643 check digit
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * weights[i];
        }
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(card.charAt(17))) {
            return "身份证号码校验失败";
        }
        return null;
    }

    private static String checkPhone(String phone, String code) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return "手机号码格式不正确";
        }
        if (code == null || !code.matches("\\d{6}")) {
            return "验证码不正确";
        }
        return null;
    }

    /** Age in whole years by the card's birth date today, -1 for no valid date. */
    static int age(String card) {
        Calendar birth = Calendar.getInstance();
        birth.setLenient(false);
        try {
            birth.clear();
            birth.set(Integer.parseInt(card.substring(6, 10)), Integer.parseInt(card.substring(10, 12)) - 1, Integer.parseInt(card.substring(12, 14)));
            birth.getTimeInMillis();
        } catch (Exception e) {
            return -1;
        }
        Calendar now = Calendar.getInstance();
        if (birth.after(now) || birth.get(Calendar.YEAR) < 1900) {
            return -1;
        }
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }

    private static JSONObject right(String title, String context, int show) throws Exception {
        return new JSONObject().put("title", title).put("context", context).put("show", show);
    }

    private static JSONObject text(String context) throws Exception {
        return new JSONObject().put("context", context);
    }
}
