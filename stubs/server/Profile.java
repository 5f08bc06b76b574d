// Stands in for the app's backend servers (stubs/server): SMS codes to any number and changing the account's phone number.
package server;

import java.util.HashMap;
import java.util.Map;

final class Profile {
    private static final String SMS = "/mall4cloud_biz/ua/sms/verification_code";
    private final Store store;
    private final Map<String, String> phoneFlags = new HashMap<>();  // new phone -> flag from checkUpdatePhoneSms

    Profile(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        server.route("PUT", SMS + "/valid", r -> store.sendCode("valid", r.str("mobile")));
        server.route("PUT", SMS + "/valid_without_auth", r -> store.sendCode("valid", r.str("mobile")));
        server.route("PUT", SMS + "/checkUpdatePhoneSms", r -> checkPhoneCode(r.str("mobile"), r.str("validCode")));
        server.route("PUT", "/mall4cloud_user/user/update_mobile", r -> updateMobile(r.userId, r.str("mobile"), r.str("checkUpdatePhoneSmsFlag")));
    }

    /** Checks the code sent to the new number and returns the flag that update_mobile must carry. */
    private String checkPhoneCode(String phone, String code) {
        store.checkCode("valid", phone, code);
        String flag = store.randomHex(8);
        phoneFlags.put(phone, flag);
        return flag;
    }

    /** The account's phone becomes the new number; the family records follow it. */
    private String updateMobile(long userId, String phone, String flag) {
        if (flag == null || !flag.equals(phoneFlags.get(phone))) {
            throw new Store.ApiError("A00001", "验证已失效，请重新获取验证码");
        }
        if (store.userByPhone(phone) != null) {
            throw new Store.ApiError("A00001", "该手机号已被注册");
        }
        phoneFlags.remove(phone);
        Map<String, Object> user = store.user(userId);
        for (Map<String, Object> f : store.list("dinerFamily")) {
            if (f.get("phone").equals(user.get("phone"))) {
                f.put("phone", phone);
            }
        }
        user.put("phone", phone);
        return "";
    }
}
