package backend;

import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

/**
 * The backend stand-in's app-update endpoints. It holds the newer APKs (and play-while-downloading
 * resources) that a test or the host hands it, answers an update when the held APK's version is
 * above the requesting app's (the User-Agent's appVersion), and serves the files with Range.
 */
public class UpdateApi {
    private static final String FILE_PATH = "/ms-pcsys/sdk_/hotUpdate/file";

    /** A held APK and how it is offered. */
    static class Apk {
        File file;
        String version;
        boolean force;
        boolean trafficTips;
        String tips;
    }

    private static final Map<String, Apk> APKS = new ConcurrentHashMap<>();
    private static final Map<String, File> RESOURCES = new ConcurrentHashMap<>();

    /** Hands the stand-in a newer APK of the package (null file: none held). */
    public static void hold(String packageName, String apkPath, String version, boolean force, boolean trafficTips, String tips) {
        if (apkPath == null) {
            APKS.remove(packageName);
            return;
        }
        Apk apk = new Apk();
        apk.file = new File(apkPath).getAbsoluteFile();
        apk.version = version;
        apk.force = force;
        apk.trafficTips = trafficTips;
        apk.tips = tips;
        APKS.put(packageName, apk);
    }

    /** Hands the stand-in the resource of a type. */
    public static void holdResource(String resourceType, String path) {
        RESOURCES.put(resourceType, new File(path).getAbsoluteFile());
    }

    public static void register(final BackendStub stub) {
        stub.endpoint("/ms-pcsys/sdk_/hotUpdate/getDownloadUrl", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                String packageName = call.query.get("packageName");
                if (packageName == null) {
                    return BackendStub.fail(10001, "packageName missing");
                }
                Apk apk = APKS.get(packageName);
                if (apk == null || !apk.file.isFile() || compare(apk.version, appVersion(call)) <= 0) {
                    // no newer APK: an answer without url means no update
                    return BackendStub.ok(new JSONObject());
                }
                byte[] bytes = Files.readAllBytes(apk.file.toPath());
                CRC32 crc = new CRC32();
                crc.update(bytes);
                return BackendStub.ok(new JSONObject()
                        .put("url", fileUrl(stub, apk.file))
                        .put("version", apk.version)
                        .put("forceUpdate", apk.force ? 1 : 0)
                        .put("updateTips", apk.tips)
                        .put("trafficTips", apk.trafficTips ? 1 : 0)
                        .put("crcValue", Long.toHexString(crc.getValue()))
                        .put("pkgCheckMd5", md5(bytes)));
            }
        });
        stub.endpoint("/ms-pcsys/sdk_/hotUpdate/micro/resource", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                String type = call.query.get("resourceType");
                File file = type == null ? null : RESOURCES.get(type);
                if (file == null || !file.isFile()) {
                    return BackendStub.fail(10002, "no resource of type " + type);
                }
                return BackendStub.ok(new JSONObject()
                        .put("resourceUrl", fileUrl(stub, file))
                        .put("resourceMd5", md5(Files.readAllBytes(file.toPath())))
                        .put("resourceType", type));
            }
        });
        stub.endpoint("/ms-pcsys/sdk_/hotUpdate/upload", new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) {
                // the report stays in stub.calls
                return BackendStub.ok(new JSONObject());
            }
        });
        stub.endpoint(FILE_PATH, new BackendStub.Endpoint() {
            @Override
            public BackendStub.Answer handle(BackendStub.Call call) throws Exception {
                return serve(call);
            }
        });
    }

    private static String fileUrl(BackendStub stub, File file) throws Exception {
        return stub.host + FILE_PATH + "?path=" + java.net.URLEncoder.encode(file.getPath(), "UTF-8").replace("+", "%20");
    }

    /** A held file, whole or from the Range's start ("bytes=N-"). */
    private static BackendStub.Answer serve(BackendStub.Call call) throws Exception {
        File file = new File(call.query.get("path"));
        boolean held = RESOURCES.containsValue(file);
        for (Apk apk : APKS.values()) {
            held |= apk.file.equals(file);
        }
        if (!held || !file.isFile()) {
            return BackendStub.raw(404, "text/plain", "not held".getBytes("UTF-8"));
        }
        long length = file.length();
        long start = 0;
        String range = call.headers.get("range");
        if (range != null) {
            // Only a Range of the form bytes=N- is honoured as HTTP defines it. For bytes=0-99 the
            // end is ignored, and bytes 0 to the file's end are sent with a matching
            // Content-Range, where HTTP would send just bytes 0 to 99. A suffix range such as
            // bytes=-500 finds no match and gets 416, where HTTP would send the last 500 bytes.
            Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(range);
            if (!m.find() || (start = Long.parseLong(m.group(1))) >= length) {
                BackendStub.Answer answer = BackendStub.raw(416, "text/plain", new byte[0]);
                answer.headers.put("Content-Range", "bytes */" + length);
                return answer;
            }
        }
        byte[] body = new byte[(int) (length - start)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(start);
            in.readFully(body);
        }
        BackendStub.Answer answer = BackendStub.raw(range == null ? 200 : 206, "application/vnd.android.package-archive", body);
        answer.headers.put("Accept-Ranges", "bytes");
        if (range != null) {
            answer.headers.put("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        return answer;
    }

    private static String appVersion(BackendStub.Call call) {
        Matcher m = Pattern.compile("appVersion:([^;]*);").matcher(String.valueOf(call.headers.get("user-agent")));
        return m.find() ? m.group(1) : "";
    }

    /** Dotted versions, part by part as numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Long.compare(part(x, i), part(y, i));
            if (c != 0) return c;
        }
        return 0;
    }

    private static long part(String[] parts, int i) {
        try {
            return i < parts.length ? Long.parseLong(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }
}
