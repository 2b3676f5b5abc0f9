/*
 * Checks the failure path of the finder that FinderController returns. A local HTTP server answers
 * every request with status 500 and the body "error", and SERVER_URL points at that server. The
 * test expects the failure callback to carry back the tag it passed in, along with a message that
 * contains "500". Recorder captures the callback, and its await keeps the main looper running so
 * that callbacks posted to the main thread can arrive.
 */
package com.dratatix.heb.zhidabustravel.finder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dratatix.heb.zhidabustravel.controller.FinderController;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * 网络层：请求发往 SERVER_URL，失败时回调错误信息
 */
@RunWith(RobolectricTestRunner.class)
public class ZhidaBusFinderTest {

    /**
     * The test only passes if the request goes to the server named in SERVER_URL, so only the path
     * and query of this URL are expected to matter.
     */
    private static final String BASE = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0";

    private HttpServer server;

    /** 记录收到的回调 */
    private static class Recorder implements FinderCallBack {
        /**
         * Stays null until a callback arrives, and await stops polling at the first non-null
         * value.
         */
        Integer tag;
        Object obj;
        boolean failed;

        @Override
        public void onFindDataCallBack(int type, Object obj) {
            tag = type;
            this.obj = obj;
        }

        @Override
        public void onFailedCallBack(int type, Object obj) {
            // Records the tag and payload the same way as a success, then marks the call as a
            // failure so the test can tell the two apart.
            onFindDataCallBack(type, obj);
            failed = true;
        }

        /**
         * Polls at most 500 times with 10 ms sleeps, about 5 seconds, and idles the main looper
         * each round so work posted there can run. On timeout it returns quietly, leaving tag null
         * for the asserts to catch.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && tag == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build SERVER_URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                byte[] answer = "error".getBytes("UTF-8");
                ex.sendResponseHeaders(500, answer.length);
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
        // Cleared so that later tests do not pick up the address of a server that is about to
        // stop.
        System.clearProperty("SERVER_URL");
        server.stop(0);
    }

    @Test
    public void failureReportsTheErrorText() throws Exception {
        Recorder cb = new Recorder();
        new FinderController().getZhidaBusFinder(5).evaluate(BASE + "/appEvaluate?v_mid=1", cb);
        cb.await();

        assertTrue(cb.failed);
        assertEquals(Integer.valueOf(5), cb.tag);
        // The message argument prints the actual payload when it does not contain "500".
        assertTrue(String.valueOf(cb.obj), ((String) cb.obj).contains("500"));
    }
}
