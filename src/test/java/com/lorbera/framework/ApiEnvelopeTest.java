/*
 * Checks how ApiBase2 and ApiBase3 calls turn a server reply into onSuccess or onFailure. Before
 * each test a loopback HTTP server starts, and every base server address is pointed at it. The
 * server parses each form body into lastForm and answers from answersByOrder by orderCode, or else
 * from answer. Callbacks append to results, which waitForResults polls while draining the main
 * looper. A proxy listener records each tokenOut call, so tests can count them across the
 * token-out window.
 */
package com.lorbera.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.lorbera.framework.api.ApiTableFruits;
import com.lorbera.framework.api.ApiTextTemplate;
import com.lorbera.framework.config.BaseRequestConst;
import com.lorbera.framework.model.VersionModel;
import com.lorbera.framework.net.RequestEntityBuilder2;
import com.lorbera.framework.utils.SignUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The envelope rules every network job rests on: ApiBase2 (old backend, code 1000) and ApiBase3
 * (new backend, code "00000"), against an answer on the loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiEnvelopeTest {
    private HttpServer server;
    private String answer;
    /** answers by the request's orderCode, for requests that run at the same time */
    private final Map<String, String> answersByOrder = new HashMap<>();
    /**
     * Decoded form fields of the latest request only; each exchange clears it first, so requests
     * running at once overwrite one another.
     */
    private final Map<String, String> lastForm = new HashMap<>();
    /**
     * Second argument of each tokenOut call on the listener, in call order.
     */
    private final List<String> tokenOuts = new ArrayList<>();
    /**
     * One entry per callback: the parsed data on success, or the text "code:message" on failure.
     */
    private final List<Object> results = new ArrayList<>();
    /**
     * Counts exchanges whose reply has been written; lets a test wait for requests whose callbacks
     * never fire.
     */
    private final java.util.concurrent.atomic.AtomicInteger served = new java.util.concurrent.atomic.AtomicInteger();
    private Context context;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        context = app;
        BasePreferences.init(app);
        ApiBase2.init(app);
        ApiBase3.init(app);
        // The proxy answers every listener method: tokenOut records args[1], methods declared
        // boolean return false, and all others return null.
        FrameworkLibManager.init(app, (FrameworkLibManager.FrameworkLibListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{FrameworkLibManager.FrameworkLibListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("tokenOut")) tokenOuts.add((String) args[1]);
                    return method.getReturnType() == boolean.class ? false : null;
                }));
        // Port 0 lets the system choose a free port, which is read back below to build the base
        // address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            lastForm.clear();
            String body = read(exchange.getRequestBody());
            // A body such as orderCode=NO1&sign=ab splits into two pairs. A pair without '=' is
            // skipped, and the limit of 2 keeps any later '=' inside the value.
            for (String pair : body.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) lastForm.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
            // A request without orderCode looks up null, which is not among the keys put here, so
            // it gets the shared answer.
            String reply = answersByOrder.containsKey(lastForm.get("orderCode"))
                    ? answersByOrder.get(lastForm.get("orderCode")) : answer;
            byte[] bytes = reply.getBytes("UTF-8");
            // The length is the UTF-8 byte count, which exceeds the character count for replies
            // holding Chinese text.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
            // Incremented only after the response body is closed, so a count of 3 means three
            // replies were fully sent.
            served.incrementAndGet();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        // All four base addresses point at the same server, so both backends reach it.
        BaseRequestConst.setBaseServerAddress(host, host, host, host);
    }

    @After
    public void tearDown() {
        server.stop(0);
        // lets a token-out window close, so that no later test inherits it
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // Reads until read returns -1 at the end of the body, then decodes the bytes as UTF-8.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString("UTF-8");
    }

    /**
     * Polls every 20 ms for up to 10 seconds, idling the main looper each turn so that callbacks
     * posted there run. The assertion needs the exact count, so extra results fail it too.
     */
    private void waitForResults(int count) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (results.size() < count && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, results.size());
    }

    /**
     * Callback for requests whose failure code is a String.
     */
    private ApiBase.ResponseModel<VersionModel> versionCallback() {
        return new ApiBase.ResponseModel<VersionModel>() {
            @Override
            public void onSuccess(VersionModel data) {
                results.add(data);
            }

            @Override
            public void onFailure(String code, String message) {
                results.add(code + ":" + message);
            }
        };
    }

    /**
     * Callback for requests whose failure code is an int.
     */
    private ApiBase.ResponseMoldel<String> refundCallback() {
        return new ApiBase.ResponseMoldel<String>() {
            @Override
            public void onSuccess(String data) {
                results.add(data);
            }

            @Override
            public void onFailure(int code, String message) {
                results.add(code + ":" + message);
            }
        };
    }

    @Test
    public void apiBase3SuccessParsesDataIntoTheCallbackType() throws Exception {
        // Code "00000" counts as success; data is mapped onto VersionModel, whose fields are
        // checked below.
        answer = "{\"code\":\"00000\",\"data\":{\"version\":\"2.1.0\",\"ifUpdate\":true,\"ifForce\":1},\"msg\":\"ok\"}";
        ApiTextTemplate.checkVersionUpdate(context, versionCallback());
        waitForResults(1);
        VersionModel model = (VersionModel) results.get(0);
        assertEquals("2.1.0", model.getVersion());
        assertTrue(model.isIfUpdate());
    }

    @Test
    public void apiBase3BusinessErrorAndServerErrorReachOnFailure() throws Exception {
        // A business code reaches onFailure with its own msg, while code 503 below reaches it with
        // the fixed server-error text instead of "boom". Neither one calls tokenOut.
        answer = "{\"code\":\"A00100\",\"msg\":\"套餐已售罄\"}";
        ApiTextTemplate.checkVersionUpdate(context, versionCallback());
        waitForResults(1);
        answer = "{\"code\":\"503\",\"msg\":\"boom\"}";
        ApiTextTemplate.checkVersionUpdate(context, versionCallback());
        waitForResults(2);
        assertEquals("A00100:套餐已售罄", results.get(0));
        assertEquals("503:服务器异常请稍后重试", results.get(1));
        assertTrue(tokenOuts.isEmpty());
    }

    @Test
    public void apiBase3TokenOutCodesCallTokenOutOncePerWindowAndStillFail() throws Exception {
        // A00004 and A00009 are both token-out codes. The second arrives inside the window the
        // first one opened, so tokenOut runs once, yet both requests still reach onFailure.
        answer = "{\"code\":\"A00004\",\"msg\":\"expired\"}";
        ApiTextTemplate.checkVersionUpdate(context, versionCallback());
        waitForResults(1);
        answer = "{\"code\":\"A00009\",\"msg\":\"expired\"}";
        ApiTextTemplate.checkVersionUpdate(context, versionCallback());
        waitForResults(2);
        assertEquals("A00004:expired", results.get(0));
        assertEquals("A00009:expired", results.get(1));
        assertEquals(1, tokenOuts.size());

        // the window closes after three seconds
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Once the window has closed, the token-out code A00008 calls tokenOut a second time.
        answer = "{\"code\":\"A00008\",\"msg\":\"expired\"}";
        ApiTextTemplate.checkVersionUpdate(context, versionCallback());
        waitForResults(3);
        assertEquals(2, tokenOuts.size());
    }

    @Test
    public void apiBase2SignsTheRequestAndUnwrapsResult() throws Exception {
        // The token set as a common parameter must appear in the sent form.
        RequestEntityBuilder2.addCommonParams("token", "t-1");
        // Code 1000 unwraps result as the success value; an empty info does not matter.
        answer = "{\"code\":1000,\"result\":\"已提交\",\"info\":\"\"}";
        ApiTableFruits.orderTableRefund(context, "NO1", "2026-12-01", refundCallback());
        waitForResults(1);
        assertEquals("已提交", results.get(0));
        assertEquals("t-1", lastForm.get("token"));
        // Removes sign from a copy of the form and recomputes it with SignUtil over the remaining
        // fields; the two must match.
        Map<String, Object> signed = new HashMap<>(lastForm);
        String sign = (String) signed.remove("sign");
        assertEquals(SignUtil.getSign(signed), sign);
    }

    @Test
    public void apiBase2ErrorCodeFailsButSessionExpiry1107IsSwallowed() throws Exception {
        // Code 1200 reaches onFailure with info as the message.
        answer = "{\"code\":1200,\"info\":\"订单不存在\"}";
        ApiTableFruits.orderTableRefund(context, "NO1", "2026-12-01", refundCallback());
        waitForResults(1);
        // The two requests below run at once and are told apart by orderCode: EXPIRED gets code
        // 1107 and BAD gets a body that is not JSON.
        answersByOrder.put("EXPIRED", "{\"code\":1107,\"info\":\"登录失效\"}");
        answersByOrder.put("BAD", "not json");
        ApiTableFruits.orderTableRefund(context, "EXPIRED", "2026-12-01", refundCallback());
        ApiTableFruits.orderTableRefund(context, "BAD", "2026-12-01", refundCallback());
        waitForResults(2);
        while (served.get() < 3) Thread.sleep(20);
        // Code 1107 produces no callback, so the test waits for three served replies instead,
        // gives the client a moment and drains the looper. Only then does it check that exactly
        // two results exist.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1200:订单不存在", results.get(0));
        // The unparseable reply fails with -1 and the data-conversion text; it sits at index 1
        // because 1107 added nothing.
        assertEquals("-1:数据转换异常", results.get(1));
        assertEquals(2, results.size());
    }

    @Test
    public void transportFailureReportsTheNetErrorText() throws Exception {
        // With the server stopped, both backends fail to connect, and each one reports -1 with the
        // net_error string.
        server.stop(0);
        String netError = context.getString(R.string.net_error);
        ApiTextTemplate.checkVersionUpdate(context, versionCallback());
        waitForResults(1);
        ApiTableFruits.orderTableRefund(context, "NO1", "2026-12-01", refundCallback());
        waitForResults(2);
        assertEquals("-1:" + netError, results.get(0));
        assertEquals("-1:" + netError, results.get(1));
    }
}
