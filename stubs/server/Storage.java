// Stands in for the storage service the app uploads files to (Aliyun OSS form upload, stubs/server): hands out a signed upload policy (GET /mall4cloud_biz/ua/oss/info), keeps each file posted to its host in memory and serves it back under the image address (/image/<key>).
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Storage {
    private static final String ACCESS_ID = "kaixinhu-stand-in";
    private static final String SECRET = "kaixinhu-stand-in-secret";
    private static final long POLICY_MILLIS = 30L * 60 * 1000;

    private final Store store;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> types = new HashMap<>();

    Storage(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("GET", "/mall4cloud_biz/ua/oss/info", r -> policy(server.getPort(), r.lng("fileNum")));
        server.raw("/oss", this::upload);
        server.raw("/image/", this::download);
    }

    /** One signed form policy for uploads under today's dir, and a file name for each of fileNum files. */
    private Map<String, Object> policy(int port, long fileNum) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dir = "app/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
        String json = "{\"expiration\":\"" + iso.format(new Date(System.currentTimeMillis() + POLICY_MILLIS))
                + "\",\"conditions\":[[\"starts-with\",\"$key\",\"" + dir + "\"]]}";
        String policy = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        List<Object> ossList = new ArrayList<>();
        Map<String, Object> o = null;
        for (long i = 0; i < Math.max(1, fileNum); i++) {
            Map<String, Object> one = new LinkedHashMap<>();
            one.put("accessid", ACCESS_ID);
            one.put("policy", policy);
            one.put("signature", sign(policy));
            one.put("host", "http://127.0.0.1:" + port + "/oss");
            one.put("dir", dir);
            one.put("fileName", store.randomHex(8));
            ossList.add(one);
            if (o == null) {
                o = new LinkedHashMap<>(one);
            }
        }
        o.put("ossList", ossList);
        return o;
    }

    /** A form POST to the host: the policy's signature, expiry and key prefix are checked, then the file is kept. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> fields = new HashMap<>();
        byte[] file = null;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if ("POST".equals(ex.getRequestMethod()) && at >= 0) {
            String body = new String(read(ex.getRequestBody()), StandardCharsets.ISO_8859_1);
            String[] parts = body.split("--" + type.substring(at + 9).replace("\"", ""));
            for (String part : parts) {
                int head = part.indexOf("\r\n\r\n");
                int name = part.indexOf("name=\"");
                if (head < 0 || name < 0 || name > head) {
                    continue;
                }
                String key = part.substring(name + 6, part.indexOf('"', name + 6)).toLowerCase();
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (key.equals("file")) {
                    file = value.getBytes(StandardCharsets.ISO_8859_1);
                    int ct = part.toLowerCase().indexOf("content-type:");
                    fields.put("file-type", ct < 0 || ct > head ? "application/octet-stream" : part.substring(ct + 13, part.indexOf("\r\n", ct)).trim());
                } else {
                    fields.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
        String policy = fields.get("policy");
        String key = fields.get("key");
        int status;
        if (file == null || key == null || policy == null || !ACCESS_ID.equals(fields.get("ossaccesskeyid"))
                || !sign(policy).equals(fields.get("signature"))) {
            status = 403;
        } else {
            String json = new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8);
            String expiration = json.replaceAll(".*\"expiration\":\"([^\"]+)\".*", "$1");
            String dir = json.replaceAll(".*\"\\$key\",\"([^\"]*)\".*", "$1");
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            if (!key.startsWith(dir) || iso.format(new Date()).compareTo(expiration) > 0) {
                status = 403;
            } else {
                synchronized (store) {
                    files.put(key, file);
                    types.put(key, fields.get("file-type"));
                }
                status = fields.containsKey("success_action_status") ? (int) Store.lng(fields.get("success_action_status")) : 204;
            }
        }
        System.out.println("[backend stand-in] " + ex.getRequestMethod() + " /oss " + key + " -> " + status);
        send(ex, status, null, new byte[0]);
    }

    private void download(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/image/".length());
        byte[] file;
        String type;
        synchronized (store) {
            file = files.get(key);
            type = types.get(key);
        }
        System.out.println("[backend stand-in] GET /image/" + key + " -> " + (file == null ? 404 : 200));
        send(ex, file == null ? 404 : 200, type, file == null ? new byte[0] : file);
    }

    private static String sign(String policy) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
