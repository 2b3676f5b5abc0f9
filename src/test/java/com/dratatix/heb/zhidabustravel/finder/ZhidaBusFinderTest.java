package com.dratatix.heb.zhidabustravel.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.dratatix.heb.zhidabustravel.model.json.TurnRouteResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络层：请求发往 SERVER_URL，应答按方法解析后在主线程回调，失败时回调错误信息
 */
@RunWith(RobolectricTestRunner.class)
public class ZhidaBusFinderTest {

    private static final String BASE = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0";

    private HttpServer server;
    private String lastRequest;

    /** 记录收到的回调 */
    private static class Recorder implements FinderCallBack {
        Integer tag;
        Object obj;
        boolean failed;
        Thread thread;

        @Override
        public void onFindDataCallBack(int type, Object obj) {
            tag = type;
            this.obj = obj;
            thread = Thread.currentThread();
        }

        @Override
        public void onFailedCallBack(int type, Object obj) {
            onFindDataCallBack(type, obj);
            failed = true;
        }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && tag == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                InputStream in = ex.getRequestBody();
                for (int b; (b = in.read()) >= 0; ) {
                    body.write(b);
                }
                lastRequest = ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + "?"
                        + ex.getRequestURI().getQuery() + " " + body.toString("UTF-8");
                String path = ex.getRequestURI().getPath();
                byte[] answer;
                int code = 200;
                if (path.endsWith("/getRouteDirection")) {
                    answer = "{\"result\":\"00\",\"responseBody\":{\"data\":{\"result\":\"1\",\"data\":{\"id\":7,\"name\":\"12路\"}}}}".getBytes("UTF-8");
                } else if (path.endsWith("/loginUser")) {
                    answer = "{\"resultCode\":\"0\",\"resultMsg\":\"密码错误\"}".getBytes("UTF-8");
                } else {
                    code = 500;
                    answer = "error".getBytes("UTF-8");
                }
                ex.sendResponseHeaders(code, answer.length);
                OutputStream out = ex.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        System.setProperty("SERVER_URL", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        System.clearProperty("SERVER_URL");
        server.stop(0);
    }

    @Test
    public void parsesAnswerIntoTheMethodsClassOnMainThread() throws Exception {
        Map<String, Object> map = new HashMap<>();
        map.put("routeId", 7);
        map.put("direction", 1);
        Recorder cb = new Recorder();
        new FinderController().getZhidaBusFinder(36).getRouteDirection(BASE + "/getRouteDirection", cb, map);
        cb.await();

        assertEquals(Integer.valueOf(36), cb.tag);
        assertEquals(Looper.getMainLooper().getThread(), cb.thread);
        TurnRouteResult result = (TurnRouteResult) cb.obj;
        assertEquals(7, result.responseBody.data.data.getId());
        assertTrue(lastRequest, lastRequest.startsWith("POST /busQInterfaceHEB/v1.0/getRouteDirection"));
        assertTrue(lastRequest, lastRequest.contains("routeId=7") && lastRequest.contains("direction=1"));
    }

    @Test
    public void userCallsGetTheRawAnswerAndQueryUrlsKeepTheirText() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("user_account", "13800000000");
        Recorder cb = new Recorder();
        new FinderController().getZhidaBusFinder(12).loginUser(BASE + "/loginUser?name=哈尔滨 站", cb, map);
        cb.await();

        assertEquals("{\"resultCode\":\"0\",\"resultMsg\":\"密码错误\"}", cb.obj);
        assertTrue(lastRequest, lastRequest.contains("?name=哈尔滨 站 user_account=13800000000"));
    }

    @Test
    public void failureReportsTheErrorText() throws Exception {
        Recorder cb = new Recorder();
        new FinderController().getZhidaBusFinder(5).evaluate(BASE + "/appEvaluate?v_mid=1", cb);
        cb.await();

        assertTrue(cb.failed);
        assertEquals(Integer.valueOf(5), cb.tag);
        assertTrue(String.valueOf(cb.obj), ((String) cb.obj).contains("500"));
    }
}
