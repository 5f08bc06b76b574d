// Stands in for the app's file storage (an OSS bucket, stubs/server): hands out signed upload policies, keeps the files posted with them and serves them under /image/.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class Storage {
    private static final String PATH = "/image/";
    private static final String ACCESS_ID = "kxh-app";
    private static final String SECRET = "kxh-storage-secret";
    private final Store store;
    /**
     * Uploaded files are kept only in this in-memory map, keyed by object key, so in this stub
     * they are lost when the process stops, unlike a real object store, which keeps them.
     */
    private final Map<String, byte[]> files = new HashMap<>();

    Storage(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        // the storage is this server, on the port it listens on: the image host of the app's dev setting
        String host = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + PATH;
        store.images = host;
        server.route("GET", "/mall4cloud_biz/ua/oss/info", r -> policy(host, r.lng("fileNum")));
        server.context(PATH, ex -> {
            try {
                if ("POST".equals(ex.getRequestMethod())) {
                    upload(ex);
                } else {
                    byte[] file;
                    synchronized (files) {
                        file = files.get(ex.getRequestURI().getPath().substring(PATH.length()));
                    }
                    if (file == null && server.page(ex, ex.getRequestURI().getRawPath())) {
                        return; // a picture the records name (WebPages)
                    }
                    System.out.println("[storage stand-in] GET " + ex.getRequestURI().getPath() + " -> " + (file == null ? 404 : 200));
                    send(ex, file == null ? 404 : 200, file == null ? new byte[0] : file);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, new byte[0]);
            }
        });
    }

    /** A form-upload policy for fileNum files: a dir of today and a file name each, signed, valid for an hour. */
    private Map<String, Object> policy(String host, long fileNum) {
        String dir = "app/" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/";
        long expiry = System.currentTimeMillis() + 3600 * 1000L;
        // In this stub the policy is Base64 of the expiry in milliseconds and the directory joined
        // by a newline, not the Base64 JSON policy document with an expiration and conditions that
        // object-storage form uploads use; upload splits it back on that newline.
        String policy = Base64.getEncoder().encodeToString((expiry + "\n" + dir).getBytes(StandardCharsets.UTF_8));
        List<Object> names = new ArrayList<>();
        for (long i = 0; i < Math.max(fileNum, 1); i++) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("dir", dir);
            f.put("fileName", store.randomHex(8) + ".jpg");
            names.add(f);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("accessid", ACCESS_ID);
        o.put("policy", policy);
        o.put("signature", sign(policy));
        o.put("host", host);
        o.put("dir", dir);
        o.put("fileName", ((Map<?, ?>) names.get(0)).get("fileName"));
        o.put("ossList", names);
        return o;
    }

    /** A multipart form post: key, policy, ossaccessKeyId, signature, success_action_status, then the file. */
    private void upload(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> parts = parts(read(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9));
        String key = text(parts.get("key"));
        String policy = text(parts.get("policy"));
        String[] terms = new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8).split("\n");
        String error = null;
        if (!ACCESS_ID.equals(text(parts.get("ossaccessKeyId"))) || !sign(policy).equals(text(parts.get("signature")))) {
            error = "SignatureDoesNotMatch";
        } else if (Long.parseLong(terms[0]) < System.currentTimeMillis()) {
            error = "PolicyExpired";
        } else if (!key.startsWith(terms[1]) || key.contains("..") || parts.get("file") == null) {
            error = "InvalidPolicyDocument";
        }
        System.out.println("[storage stand-in] POST " + key + " -> " + (error == null ? "stored" : error));
        if (error != null) {
            send(ex, 403, ("<Error><Code>" + error + "</Code></Error>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        synchronized (files) {
            files.put(key, parts.get("file"));
        }
        String status = text(parts.get("success_action_status"));
        send(ex, status.isEmpty() ? 204 : Integer.parseInt(status), new byte[0]);
    }

    /** The parts of a multipart body by their form name. */
    private static Map<String, byte[]> parts(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            int nameAt = headers.indexOf("name=\"") + 6;
            byte[] content = new byte[next - 2 - (headersEnd + 4)];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            parts.put(headers.substring(nameAt, headers.indexOf('"', nameAt)), content);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = from; i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static String text(byte[] part) {
        return part == null ? "" : new String(part, StandardCharsets.UTF_8);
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

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
