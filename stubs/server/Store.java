// Stands in for the app's backend servers (stubs/server): the records in memory, seeded from seed.json, and what each endpoint does with them.
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Store {
    static final long SESSION_MILLIS = 7L * 24 * 3600 * 1000;
    static final long CODE_MILLIS = 5L * 60 * 1000;
    // same key and iv as the app's AesUtils
    private static final String PWD_KEY = "lorbera-pwd-key1";
    private static final String PWD_IV = "lorbera-pwd-iv01";
    private static final String[] DINER_FIELDS = {"id", "name", "gender", "birthday", "portrait", "relation", "height",
            "weight", "allergen", "role", "customerId", "orgId", "status", "graduated"};

    /** A business error: the server's code and message. */
    public static class ApiError extends RuntimeException {
        final String code;

        ApiError(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Session {
        final long userId;
        final long expiresAt;

        Session(long userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final Map<String, Object> data;
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, String[]> codes = new HashMap<>();      // kind:phone -> {code, expiry}
    /** The last SMS code and captcha sent, as the phone's user reads them. */
    public volatile String lastSms;
    public volatile String lastCaptcha;
    /** The image host that the storage serves its files under, for the paths the records keep. */
    volatile String images = "";
    private final Map<String, String> pwdFlags = new HashMap<>();     // phone -> flag from check_update_pwd
    private final Map<String, Long> faceKeys = new HashMap<>();       // fingerprint key -> userId
    private final Map<Long, String> contractTimes = new HashMap<>();  // dinerId -> time the contract was signed
    private final SecureRandom random = new SecureRandom();
    long nextId = 90000;

    Store(Map<String, Object> data) {
        this.data = data;
    }

    /** Reads the classpath resource /server/seed.json if present, else stubs/server/seed.json under the working dir. */
    @SuppressWarnings("unchecked")
    public static Store load() throws IOException {
        String text;
        InputStream in = Store.class.getResourceAsStream("/server/seed.json");
        if (in != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            text = new String(out.toByteArray(), StandardCharsets.UTF_8);
        } else {
            text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        }
        return new Store((Map<String, Object>) Json.parse(withDates(text)));
    }

    /** Dates around today in the seed: "${today}", "${today+3}", "${today-2}" become yyyy-MM-dd. */
    static String withDates(String text) {
        Matcher m = Pattern.compile("\\$\\{today([+-]\\d+)?}").matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", "")));
            m.appendReplacement(out, new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()));
        }
        m.appendTail(out);
        return out.toString();
    }

    /** A record list of the seed by name (users, diners, packages, menus, messages, notices, news ...). */
    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> list(String name) {
        Object v = data.get(name);
        if (v == null) {
            v = new ArrayList<Map<String, Object>>();
            data.put(name, v);
        }
        return (List<Map<String, Object>>) v;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> object(String name) {
        return (Map<String, Object>) data.get(name);
    }

    /** Whether a text of the records, or one of a comma-separated list of them, passes the test. */
    public synchronized boolean anyText(Predicate<String> test) {
        return anyText(data, test);
    }

    private static boolean anyText(Object value, Predicate<String> test) {
        if (value instanceof Map) {
            value = ((Map<?, ?>) value).values();
        }
        if (value instanceof Collection) {
            for (Object v : (Collection<?>) value) {
                if (anyText(v, test)) {
                    return true;
                }
            }
            return false;
        }
        if (value instanceof String) {
            for (String text : ((String) value).split(",")) {
                if (test.test(text.trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- sessions and login ----

    public synchronized Long userIdForToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null) {
            return null;
        }
        if (s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s.userId;
    }

    Map<String, Object> newSession(Map<String, Object> user) {
        String token = randomHex(16);
        sessions.put(token, new Session(lng(user.get("userId")), System.currentTimeMillis() + SESSION_MILLIS));
        Map<String, Object> login = new LinkedHashMap<>();
        login.put("accessToken", token);
        login.put("refreshToken", randomHex(16));
        login.put("expiresIn", SESSION_MILLIS / 1000);
        return login;
    }

    public synchronized Map<String, Object> loginByPassword(String phone, String cipherText) {
        Map<String, Object> user = userByPhone(phone);
        String plain = decryptPassword(cipherText);
        if (user == null || plain == null || user.get("password") == null || !plain.equals(user.get("password"))) {
            throw new ApiError("A00005", "账号或密码错误");
        }
        return newSession(user);
    }

    /** Issues a 6-digit code for kind (login / update_pwd), keeps it for 5 minutes and logs it. */
    public synchronized String sendCode(String kind, String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiError("A00001", "手机号格式不正确");
        }
        if (!"login".equals(kind) && !"valid".equals(kind) && userByPhone(phone) == null) {
            throw new ApiError("A00001", "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(kind + ":" + phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_MILLIS)});
        System.out.println("[backend stand-in] SMS " + kind + " code for " + phone + ": " + code);
        lastSms = code;
        return "";
    }

    /** The last code sent to phone for kind, or null. */
    public synchronized String lastSmsCode(String kind, String phone) {
        String[] c = codes.get(kind + ":" + phone);
        return c == null ? null : c[0];
    }

    void checkCode(String kind, String phone, String code) {
        String[] c = codes.get(kind + ":" + phone);
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) {
            throw new ApiError("A00001", "验证码已过期，请重新获取");
        }
        if (!c[0].equals(code)) {
            throw new ApiError("A00001", "验证码错误");
        }
        codes.remove(kind + ":" + phone);
    }

    /** Login by SMS code; a phone without an account gets a new one (no diners yet). */
    public synchronized Map<String, Object> loginByCode(String phone, String code) {
        checkCode("login", phone, code);
        Map<String, Object> user = userByPhone(phone);
        if (user == null) {
            user = newUser(phone);
        }
        return newSession(user);
    }

    /** A new account for phone, without password or diners, added to the users. */
    Map<String, Object> newUser(String phone) {
        Map<String, Object> user = new LinkedHashMap<>();
        user.put("userId", nextId++);
        user.put("phone", phone);
        user.put("nickName", "");
        user.put("pic", "");
        user.put("kbi", 0L);
        user.put("balance", 0L);
        user.put("canWithdrawBalance", 0L);
        user.put("couponNum", 0L);
        user.put("currentDinerId", 0L);
        list("users").add(user);
        return user;
    }

    public synchronized String issueFaceKey(long userId) {
        faceKeys.values().remove(userId);
        String key = randomHex(16);
        faceKeys.put(key, userId);
        return key;
    }

    public synchronized Map<String, Object> loginByFaceKey(String key) {
        Long userId = key == null ? null : faceKeys.get(key);
        if (userId == null) {
            throw new ApiError("A00014", "指纹登录已过期");
        }
        return newSession(user(userId));
    }

    /** Checks the password-reset code and returns the flag that forget_password must carry. */
    public synchronized String checkPwdCode(String phone, String code) {
        checkCode("update_pwd", phone, code);
        String flag = randomHex(8);
        pwdFlags.put(phone, flag);
        return flag;
    }

    public synchronized String resetPassword(String phone, String cipherText, String flag) {
        if (flag == null || !flag.equals(pwdFlags.get(phone))) {
            throw new ApiError("A00001", "验证已失效，请重新获取验证码");
        }
        String plain = decryptPassword(cipherText);
        if (plain == null || plain.length() < 8) {
            throw new ApiError("A00001", "密码至少8位");
        }
        pwdFlags.remove(phone);
        userByPhone(phone).put("password", plain);
        return "";
    }

    /** AES/CBC/PKCS5 of (13-digit millis + password), Base64: returns the password, or null. */
    static String decryptPassword(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PWD_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(PWD_IV.getBytes(StandardCharsets.UTF_8)));
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
            if (plain.length() < 13 || !plain.substring(0, 13).matches("\\d{13}")) {
                return null;
            }
            return plain.substring(13);
        } catch (Exception e) {
            return null;
        }
    }

    // ---- user ----

    public synchronized Map<String, Object> userDetail(long userId) {
        Map<String, Object> u = user(userId);
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("userId", u.get("userId"));
        o.put("nickName", u.get("nickName"));
        o.put("phone", u.get("phone"));
        o.put("pic", picture(u.get("pic")));
        return o;
    }

    /** A picture's full address: a stored file's path ("/app/...") under the storage's image host. */
    public String picture(Object path) {
        String p = path == null ? "" : String.valueOf(path);
        return p.startsWith("/") ? images + p.substring(1) : p;
    }

    public synchronized Map<String, Object> userInfo(long userId) {
        Map<String, Object> u = user(userId);
        Object collections = u.get("collections");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("score", lng(u.get("kbi")));
        o.put("actualBalance", lng(u.get("balance")));
        o.put("balance", lng(u.get("balance")));
        o.put("allinpayBalance", 0);
        o.put("allinpayActualBalance", 0);
        o.put("couponNum", lng(u.get("couponNum")));
        o.put("notifyNum", unreadMessages(userId));
        o.put("collections", collections instanceof List ? ((List<?>) collections).size() : 0);
        return o;
    }

    public synchronized String setUserInfo(long userId, String nickName, String pic) {
        Map<String, Object> u = user(userId);
        if (nickName != null) {
            u.put("nickName", nickName);
        }
        if (pic != null) {
            u.put("pic", pic);
        }
        return "";
    }

    /** The roles one can add a diner as: "1" (a parent adding a child) or the adult role, to its name. */
    public synchronized Map<String, Object> roleList(long userId) {
        Map<String, Object> o = new LinkedHashMap<>();
        for (Map<String, Object> role : list("roles")) {
            long code = lng(role.get("role"));
            o.put(code == 8 ? "1" : String.valueOf(code), role.get("userRoleName"));
        }
        return o;
    }

    public synchronized Map<String, Object> parentPrice(long userId) {
        Map<String, Object> u = user(userId);
        long balance = lng(u.get("balance"));
        long canWithdraw = Math.min(balance, lng(u.get("canWithdrawBalance")));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("content", object("template").get("withdrawRule"));
        o.put("kbi", lng(u.get("kbi")));
        o.put("balance", balance);
        o.put("canWithdrawBalance", canWithdraw);
        o.put("nonWithdrawBalance", balance - canWithdraw);
        return o;
    }

    // ---- diners ----

    public synchronized List<Object> diners(long userId) {
        Map<String, Object> u = user(userId);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> d : dinersOf(userId)) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : DINER_FIELDS) {
                if (d.get(k) != null) {
                    o.put(k, d.get(k));
                }
            }
            Map<String, Object> role = role(lng(d.get("role")));
            o.put("roleName", role == null ? "" : role.get("roleName"));
            Map<String, Object> school = school(lng(d.get("customerId")));
            if (school != null) {
                o.put("customerType", school.get("customerType"));
                o.put("customerName", school.get("customerName"));
                o.put("ckId", school.get("ckId"));
                Map<String, Object> org = org(school, lng(d.get("orgId")));
                o.put("orgName", org == null ? "" : org.get("name"));
            }
            o.put("currentDiner", lng(d.get("id")) == lng(u.get("currentDinerId")));
            out.add(o);
        }
        return out;
    }

    public synchronized String switchDiner(long userId, long dinerId) {
        Map<String, Object> d = dinerOf(userId, dinerId);
        if (d == null) {
            throw new ApiError("A00001", "就餐人不存在");
        }
        user(userId).put("currentDinerId", dinerId);
        return "";
    }

    /** Home menus for the role of the user's current diner (none without a current diner). */
    public synchronized List<Object> homeMenus(long userId) {
        List<Object> out = new ArrayList<>();
        Map<String, Object> current = currentDiner(userId);
        if (current == null) {
            return out;
        }
        long role = lng(current.get("role"));
        Object off = school(lng(current.get("customerId"))) == null ? null : school(lng(current.get("customerId"))).get("menusOff");
        for (Map<String, Object> m : list("homeMenus")) {
            if (!((List<?>) m.get("roles")).contains(role) || (off instanceof List && ((List<?>) off).contains(m.get("code")))) {
                continue; // not for the role, or a service the diner's school has switched off (menusOff)
            }
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("code", m.get("code"));
            o.put("name", m.get("name"));
            o.put("imageUrl", m.get("imageUrl"));
            o.put("imgeUrl", m.get("imageUrl"));
            o.put("imgeText", m.get("imgeText"));
            o.put("isChangeClass", m.get("isChangeClass"));
            out.add(o);
        }
        return out;
    }

    public synchronized Map<String, Object> customer(long customerId) {
        Map<String, Object> school = school(customerId);
        if (school == null) {
            throw new ApiError("A00001", "学校不存在");
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("customerId", school.get("customerId"));
        o.put("customerName", school.get("customerName"));
        o.put("customerType", school.get("customerType"));
        o.put("refundType", school.get("refundType"));
        return o;
    }

    // ---- old backend: user, students and roles ----

    /** The UserModel of the old backend: account, roles and the pupils among the diners. */
    public synchronized Map<String, Object> userModel(long userId, String token) {
        Map<String, Object> u = user(userId);
        Map<String, Object> current = currentDiner(userId);
        List<Object> students = new ArrayList<>();
        List<Object> roles = new ArrayList<>();
        List<Long> seenRoles = new ArrayList<>();
        for (Map<String, Object> d : dinersOf(userId)) {
            long role = lng(d.get("role"));
            Map<String, Object> school = school(lng(d.get("customerId")));
            if (role == 8) {
                Map<String, Object> clazz = org(school, lng(d.get("orgId")));
                Map<String, Object> grade = gradeOf(school, lng(d.get("orgId")));
                Map<String, Object> s = new LinkedHashMap<>();
                s.put("studentId", String.valueOf(d.get("id")));
                s.put("studentName", d.get("name"));
                s.put("age", String.valueOf(age((String) d.get("birthday"))));
                s.put("imageUrl", d.get("portrait"));
                s.put("schoolId", String.valueOf(d.get("customerId")));
                s.put("schoolName", school == null ? "" : school.get("customerName"));
                s.put("gradeId", grade == null ? "" : String.valueOf(grade.get("orgId")));
                s.put("clazzId", String.valueOf(d.get("orgId")));
                s.put("clazzName", clazz == null ? "" : clazz.get("name"));
                s.put("current", d == current);
                students.add(s);
            }
            if (seenRoles.contains(role) || role(role) == null) {
                continue;
            }
            seenRoles.add(role);
            Map<String, Object> head = d.get("headClazzId") == null ? org(school, lng(d.get("officeOrgId"))) : gradeOf(school, lng(d.get("headClazzId")));
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("roleCode", d.get("roleCode") != null ? d.get("roleCode") : role(role).get("roleCode"));
            r.put("roleName", role(role).get("userRoleName"));
            r.put("orgName", school == null ? "" : school.get("customerName"));
            r.put("stageName", head == null ? "" : head.get("name"));
            r.put("officeName", d.get("officeName") == null ? "" : d.get("officeName"));
            r.put("officeLevel", lng(d.get("officeLevel")));
            r.put("ifHave", 1);
            r.put("current", current != null && lng(current.get("role")) == role);
            roles.add(r);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("userId", String.valueOf(u.get("userId")));
        o.put("realUserId", String.valueOf(u.get("userId")));
        o.put("accountNo", u.get("phone"));
        o.put("nickName", u.get("nickName"));
        o.put("imageUrl", picture(u.get("pic")));
        o.put("token", token);
        o.put("roles", roles);
        o.put("students", students);
        return o;
    }

    /** headTeacherDivide 1 when one of the user's diners is a head teacher. */
    public synchronized Map<String, Object> showHideFunction(long userId) {
        int head = 0;
        for (Map<String, Object> d : dinersOf(userId)) {
            if (lng(d.get("headClazzId")) > 0) {
                head = 1;
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("headTeacherDivide", head);
        return o;
    }

    /** Makes the pupil current; "1" when the class the app knew (clazzId) is no longer the pupil's class. */
    public synchronized String choiceStudent(long userId, long studentId, String clazzId) {
        Map<String, Object> d = dinerOf(userId, studentId);
        if (d == null || lng(d.get("role")) != 8) {
            throw new ApiError("1001", "学生不存在");
        }
        user(userId).put("currentDinerId", studentId);
        return String.valueOf(d.get("orgId")).equals(clazzId) ? "0" : "1";
    }

    /** The cameras of the current diner's kitchen (org 0) and of the class asked for: {total, list}. */
    public synchronized Map<String, Object> homeCameras(long userId, long classId) {
        long ckId = ckIdOf(currentDiner(userId));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : list("cameras")) {
            long org = lng(c.get("orgId"));
            if (ckId != 0 && lng(c.get("ckId")) == ckId && (org == 0 || org == classId)) {
                Map<String, Object> o = new LinkedHashMap<>(c);
                o.remove("ckId");
                o.remove("orgId");
                rows.add(o);
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", rows.size());
        o.put("list", rows);
        return o;
    }

    /** How many of the user's meal orders wait for payment (status 1). */
    public synchronized Map<String, Object> unpaidOrders(long userId) {
        int n = 0;
        for (Map<String, Object> order : list("orders")) {
            if (lng(order.get("userId")) == userId && lng(order.get("status")) == 1) {
                n++;
            }
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("number", n);
        return o;
    }

    // ---- messages, banners ----

    public synchronized Map<String, Object> unreadCount(long userId) {
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("rightCount", unreadMessages(userId));
        return o;
    }

    int unreadMessages(long userId) {
        int n = Messages.unreadNotices(this, userId);
        for (Map<String, Object> m : list("messages")) {
            if (lng(m.get("userId")) == userId && !Boolean.TRUE.equals(m.get("read"))) {
                n++;
            }
        }
        return n;
    }

    /** Push alias and tags: the user, and school, class and role of the current diner. */
    public synchronized Map<String, Object> userTag(long userId) {
        List<Object> tags = new ArrayList<>();
        Map<String, Object> d = currentDiner(userId);
        if (d != null) {
            tags.add("customer_" + d.get("customerId"));
            tags.add("org_" + d.get("orgId"));
            tags.add("role_" + d.get("role"));
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("alias", "user_" + userId);
        o.put("tags", tags);
        return o;
    }

    /** Banners (list "banners" or "textBanners") of the kitchen ckId, plus those for every kitchen (ckId 0). */
    public synchronized List<Object> banners(String name, long ckId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> b : list(name)) {
            long id = lng(b.get("ckId"));
            if (id == 0 || id == ckId) {
                out.add(b);
            }
        }
        return out;
    }

    // ---- news, lucky draw ----

    /** One page of the news, newest first: {total, list} with the fields of the news list rows. */
    public synchronized Map<String, Object> headlines(long pageNum, long pageSize) {
        List<Map<String, Object>> news = new ArrayList<>(list("news"));
        news.sort((a, b) -> String.valueOf(b.get("publishDate")).compareTo(String.valueOf(a.get("publishDate"))));
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> n : page(news, pageNum, pageSize)) {
            Map<String, Object> o = new LinkedHashMap<>();
            for (String k : new String[]{"id", "title", "coverType", "imageArray", "readCount", "likeCount"}) {
                o.put(k, n.get(k));
            }
            rows.add(o);
        }
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("total", news.size());
        o.put("list", rows);
        return o;
    }

    /** The draw running now in the current diner's kitchen, or null when there is none. */
    public synchronized Map<String, Object> luckyDraw(long userId) {
        long ckId = ckIdOf(currentDiner(userId));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        for (Map<String, Object> d : list("luckyDraws")) {
            if (lng(d.get("ckId")) == ckId && now.compareTo(String.valueOf(d.get("startTime"))) >= 0
                    && now.compareTo(String.valueOf(d.get("endTime"))) <= 0) {
                return d;
            }
        }
        return null;
    }

    // ---- text templates, version, contract ----

    /** The platform text template; with a user, the service phone and hours of the current diner's school. */
    public synchronized Map<String, Object> template(Long userId) {
        Map<String, Object> o = new LinkedHashMap<>(object("template"));
        Map<String, Object> d = userId == null ? null : currentDiner(userId);
        Map<String, Object> school = d == null ? null : school(lng(d.get("customerId")));
        if (school != null) {
            if (school.get("serviceTel") != null) {
                o.put("serviceTel", school.get("serviceTel"));
            }
            if (school.get("workTime") != null) {
                o.put("workTime", school.get("workTime"));
            }
        }
        return o;
    }

    public synchronized Map<String, Object> customerInfo(long userId) {
        Map<String, Object> t = template(userId);
        Map<String, Object> o = new LinkedHashMap<>();
        for (String k : new String[]{"id", "serviceTel", "workTime", "officialaccountName", "officialaccountImg", "registrationSchoolName",
                "registrationSchoolImg", "registrationOrgName", "registrationOrgImg", "schoolRegisterText", "orgRegisterText"}) {
            o.put(k, t.get(k));
        }
        return o;
    }

    public synchronized List<Map<String, Object>> helpQuestions() {
        return list("helpQuestions");
    }

    public synchronized Map<String, Object> checkVersion(String version, String appPackage) {
        Map<String, Object> latest = object("version");
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("version", latest.get("version"));
        o.put("content", latest.get("content"));
        o.put("ifForce", latest.get("ifForce"));
        o.put("ifUpdate", latest.get("appPackage").equals(appPackage)
                && compareVersions(String.valueOf(latest.get("version")), version) > 0);
        return o;
    }

    /** The staff contract of the current diner: state 1 once signed. */
    public synchronized Map<String, Object> contract(long userId) {
        Map<String, Object> d = currentDiner(userId);
        if (d == null) {
            throw new ApiError("A00001", "请先添加就餐人");
        }
        String time = contractTimes.get(lng(d.get("id")));
        Map<String, Object> o = new LinkedHashMap<>();
        o.put("state", time == null ? 0 : 1);
        o.put("text", object("contract").get("text"));
        o.put("teacherName", d.get("name"));
        o.put("time", time == null ? "" : time);
        return o;
    }

    public synchronized String confirmContract(long userId) {
        Map<String, Object> d = currentDiner(userId);
        if (d == null) {
            throw new ApiError("A00001", "请先添加就餐人");
        }
        if (lng(d.get("role")) == 8) {
            throw new ApiError("A00001", "学生无需签署协议");
        }
        contractTimes.put(lng(d.get("id")), new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        return "";
    }

    // ---- lookups ----

    public synchronized Map<String, Object> user(long userId) {
        for (Map<String, Object> u : list("users")) {
            if (lng(u.get("userId")) == userId) {
                return u;
            }
        }
        throw new ApiError("A00004", "用户不存在");
    }

    Map<String, Object> userByPhone(String phone) {
        for (Map<String, Object> u : list("users")) {
            if (u.get("phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user's own diners and those the user is a family member of (by phone). */
    List<Map<String, Object>> dinersOf(long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        Object phone = user(userId).get("phone");
        for (Map<String, Object> d : list("diners")) {
            if (lng(d.get("userId")) == userId) {
                out.add(d);
            }
        }
        for (Map<String, Object> f : list("dinerFamily")) {
            Map<String, Object> d = byId("diners", lng(f.get("dinerId")));
            if (f.get("phone").equals(phone) && d != null && !out.contains(d)) {
                out.add(d);
            }
        }
        return out;
    }

    /** A record of the list by its "id". */
    Map<String, Object> byId(String name, long id) {
        for (Map<String, Object> r : list(name)) {
            if (lng(r.get("id")) == id) {
                return r;
            }
        }
        return null;
    }

    Map<String, Object> dinerOf(long userId, long dinerId) {
        for (Map<String, Object> d : dinersOf(userId)) {
            if (lng(d.get("id")) == dinerId) {
                return d;
            }
        }
        return null;
    }

    public synchronized Map<String, Object> currentDiner(long userId) {
        return dinerOf(userId, lng(user(userId).get("currentDinerId")));
    }

    Map<String, Object> role(long role) {
        for (Map<String, Object> r : list("roles")) {
            if (lng(r.get("role")) == role) {
                return r;
            }
        }
        return null;
    }

    Map<String, Object> school(long customerId) {
        for (Map<String, Object> s : list("schools")) {
            if (lng(s.get("customerId")) == customerId) {
                return s;
            }
        }
        return null;
    }

    /** A grade, class or staff org of the school by id. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> org(Map<String, Object> school, long orgId) {
        if (school == null) {
            return null;
        }
        for (Map<String, Object> o : (List<Map<String, Object>>) school.get("staffOrgs")) {
            if (lng(o.get("orgId")) == orgId) {
                return o;
            }
        }
        Map<String, Object> grade = gradeOf(school, orgId);
        if (grade == null) {
            return null;
        }
        if (lng(grade.get("orgId")) == orgId) {
            return grade;
        }
        for (Map<String, Object> c : (List<Map<String, Object>>) grade.get("classes")) {
            if (lng(c.get("orgId")) == orgId) {
                return c;
            }
        }
        return null;
    }

    /** The grade that is, or holds the class, orgId. */
    @SuppressWarnings("unchecked")
    static Map<String, Object> gradeOf(Map<String, Object> school, long orgId) {
        if (school == null) {
            return null;
        }
        for (Map<String, Object> g : (List<Map<String, Object>>) school.get("grades")) {
            if (lng(g.get("orgId")) == orgId) {
                return g;
            }
            for (Map<String, Object> c : (List<Map<String, Object>>) g.get("classes")) {
                if (lng(c.get("orgId")) == orgId) {
                    return g;
                }
            }
        }
        return null;
    }

    /** The kitchen of the diner's school, 0 without one. */
    long ckIdOf(Map<String, Object> diner) {
        Map<String, Object> school = diner == null ? null : school(lng(diner.get("customerId")));
        return school == null ? 0 : lng(school.get("ckId"));
    }

    // ---- helpers ----

    static long lng(Object v) {
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v == null || v.toString().isEmpty()) {
            return 0;
        }
        try {
            return (long) Double.parseDouble(v.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Page pageNum (from 1) of pageSize rows; 1 and 10 when not given. */
    static <T> List<T> page(List<T> rows, long pageNum, long pageSize) {
        long size = pageSize > 0 ? pageSize : 10;
        long from = (Math.max(pageNum, 1) - 1) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList((int) from, (int) Math.min(rows.size(), from + size));
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    static int age(String birthday) {
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar now = Calendar.getInstance();
            int years = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                years--;
            }
            return years;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Compares dotted versions numerically: "1.10.0" > "1.9". */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            long p = k < x.length ? lng(x[k].replaceAll("\\D", "")) : 0;
            long q = k < y.length ? lng(y[k].replaceAll("\\D", "")) : 0;
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }
}
