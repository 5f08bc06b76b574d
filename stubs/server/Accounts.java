// Stands in for the app's backend servers (stubs/server): registering on the old backend, with its picture captcha and SMS code.
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The captchas handed out and the register codes sent are kept as records ("captchas": key, code;
 * "registerCodes": phone, code, expiresAt); each is used up once it has been checked.
 */
final class Accounts {
    private static final String USER = "/catering/app/user";
    // 3x5 dot pictures of the digits 0-9, row by row
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};
    private static final int DOT = 6;

    private final Store store;
    private final Random random = new Random();

    Accounts(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.oldOpenRoute(USER + "/captcha", r -> captcha());
        server.oldOpenRoute(USER + "/verify", r -> verify(r.str("key"), r.str("code")));
        server.oldOpenRoute(USER + "/getCode", r -> sendCode(r.str("phone"), r.lng("type")));
        server.oldOpenRoute(USER + "/register", r -> register(r.str("phone"), r.str("code"), r.str("password")));
    }

    /** A new 4-digit captcha: its key and its picture (PNG, Base64 with a data: prefix). */
    Map<String, Object> captcha() {
        String code = String.format("%04d", random.nextInt(10000));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("key", store.randomHex(8));
        c.put("code", code);
        store.list("captchas").add(c);
        System.out.println("[backend stand-in] captcha " + c.get("key") + ": " + code);
        store.lastCaptcha = code;
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("key", c.get("key"));
        o.put("image", "data:image/png;base64," + Base64.getEncoder().encodeToString(picture(code)));
        return o;
    }

    String verify(String key, String code) {
        Map<String, Object> c = find("captchas", "key", key);
        if (c == null) {
            throw new Store.ApiError("1001", "图形验证码已失效，请重新获取");
        }
        store.list("captchas").remove(c);
        if (!c.get("code").equals(code)) {
            throw new Store.ApiError("1001", "图形验证码错误");
        }
        return "";
    }

    /** Type 1 (registering): refused for a phone that already has an account. */
    String sendCode(String phone, long type) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new Store.ApiError("1001", "手机号格式不正确");
        }
        if (type == 1 && store.userByPhone(phone) != null) {
            throw new Store.ApiError("1001", "该手机号已注册，请直接登录");
        }
        Map<String, Object> old = find("registerCodes", "phone", phone);
        store.list("registerCodes").remove(old);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("phone", phone);
        c.put("code", String.format("%04d", random.nextInt(10000)));
        c.put("expiresAt", System.currentTimeMillis() + Store.CODE_MILLIS);
        store.list("registerCodes").add(c);
        System.out.println("[backend stand-in] SMS register code for " + phone + ": " + c.get("code"));
        store.lastSms = (String) c.get("code");
        return "";
    }

    /** A new account with the password; answers the old backend's user with a new session's token. */
    Map<String, Object> register(String phone, String code, String password) {
        if (store.userByPhone(phone) != null) {
            throw new Store.ApiError("1001", "该手机号已注册，请直接登录");
        }
        Map<String, Object> c = find("registerCodes", "phone", phone);
        if (c == null || Store.lng(c.get("expiresAt")) < System.currentTimeMillis()) {
            throw new Store.ApiError("1001", "验证码已过期，请重新获取");
        }
        if (!c.get("code").equals(code)) {
            throw new Store.ApiError("1001", "验证码错误");
        }
        if (password == null || password.length() < 8) {
            throw new Store.ApiError("1001", "密码至少8位");
        }
        store.list("registerCodes").remove(c);
        Map<String, Object> user = store.newUser(phone);
        user.put("password", password);
        return store.userModel(Store.lng(user.get("userId")), (String) store.newSession(user).get("accessToken"));
    }

    private Map<String, Object> find(String list, String field, String value) {
        List<Map<String, Object>> rows = store.list(list);
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i).get(field).equals(value)) {
                return rows.get(i);
            }
        }
        return null;
    }

    /** The code drawn in dark dots on a light ground, one digit beside the other. */
    private static byte[] picture(String code) {
        BufferedImage image = new BufferedImage((code.length() * 4 + 1) * DOT, 7 * DOT, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int col = x / DOT - 1, row = y / DOT - 1, digit = col / 4, dx = col % 4;
                boolean dot = col >= 0 && digit < code.length() && dx < 3 && row >= 0 && row < 5
                        && DIGITS[code.charAt(digit) - '0'].charAt(row * 3 + dx) == '1';
                image.setRGB(x, y, dot ? 0x334455 : 0xEEF2F5);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
