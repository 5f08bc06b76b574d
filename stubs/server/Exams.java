// Stands in for the app's backend servers (stubs/server): exam reports of a pupil and their files, and logging in to the web version by scanning its QR code.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Exams {
    private final Store store;
    private String files;

    Exams(Store store) {
        this.store = store;
    }

    void routes(BackendServer server) {
        files = "http://127.0.0.1:" + server.getPort() + "/files/";
        server.oldRoute("/exam/examinationPapers/getExaminationAnalysis", r -> reports(r.userId, r.lng("studentId")));
        server.pageRoute("/files/", r -> file(r.str("path")));
        server.oldRoute("/catering/app/user/bindQRCodeAndToken", r -> scanLogin(r.userId, r.str("qrcode")));
    }

    /** The pupil's reports, each with the address of its file here. */
    private List<Object> reports(long userId, long studentId) {
        Map<String, Object> pupil = store.dinerOf(userId, studentId);
        if (pupil == null || Store.lng(pupil.get("role")) != 8) {
            throw new Store.ApiError("1001", "学生不存在");
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> report : store.list("examReports")) {
            if (Store.lng(report.get("studentId")) == studentId) {
                Map<String, Object> o = new LinkedHashMap<>();
                o.put("name", report.get("name"));
                o.put("url", files + report.get("file"));
                out.add(o);
            }
        }
        return out;
    }

    /** A report's file: its text, under the type of its name. */
    private BackendServer.Raw file(String name) {
        for (Map<String, Object> report : store.list("examReports")) {
            if (String.valueOf(report.get("file")).equals(name)) {
                String type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".doc") ? "application/msword" : "text/plain";
                return new BackendServer.Raw(type, String.valueOf(report.get("content")).getBytes(StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    /** Logs the user in on the web page that shows this code; a code serves one login. */
    private String scanLogin(long userId, String qrcode) {
        for (Map<String, Object> code : store.list("webLoginCodes")) {
            if (String.valueOf(code.get("code")).equals(qrcode)) {
                if (code.get("userId") != null) {
                    throw new Store.ApiError("1001", "二维码已使用，请刷新网页后重新扫码");
                }
                code.put("userId", userId);
                return "";
            }
        }
        throw new Store.ApiError("1001", "二维码已失效，请刷新网页后重新扫码");
    }
}
