/*
 * Performs API calls over HTTP on a shared pool of daemon threads and reports each outcome on the
 * main thread, tagged with this instance's tag. Every public method only chooses what to pass to
 * request: a parameter map, a file list or nothing, plus the class to decode the body into.
 * request runs execute, which builds the URL through ZhidaApplication.serverUrl and quote, then
 * sends a form POST, a multipart POST or a plain GET, and returns the raw body if the status is
 * 2xx. request then turns the body into a String, a Bitmap or a fastjson-parsed object, and
 * deliver posts the result to onFindDataCallBack or onFailedCallBack. The executor and the parser
 * config are static and shared, while tag is the only per-instance state, so one finder can serve
 * many calls that all report the same tag.
 */
package com.dratatix.heb.zhidabustravel.finder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.ParseContext;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.parser.deserializer.JavaBeanDeserializer;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.dratatix.heb.zhidabustravel.ZhidaApplication;
import com.dratatix.heb.zhidabustravel.model.json.AroundStationResult;
import com.dratatix.heb.zhidabustravel.model.json.FindRouteResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonBusRealTimeResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonCheckVersionResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonEvaluateResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonFeedbackResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineEtaResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonLineResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonLunDuResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonRouteDetailResult;
import com.dratatix.heb.zhidabustravel.model.json.JsonTourLineDetailResult;
import com.dratatix.heb.zhidabustravel.model.json.TopNewsResult;
import com.dratatix.heb.zhidabustravel.model.json.TurnRouteResult;
import com.dratatix.heb.zhidabustravel.model.json.lineTimeResponse.LineTimeResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * ZhidaBusFinder 的 HTTP 实现。请求在后台线程执行：带参数表的请求以表单 POST 发送，只有 url 的请求
 * 为 GET（参数已在 url 中），uploadRequest 以 multipart 上传文件；url 开头写定的服务器地址换成
 * 配置项 SERVER_URL。应答用 fastjson 解析为各方法对应的结果类；没有结果类的接口（用户、位置、统计、
 * 天气等）交回原始字符串，由调用者自行解析；downLoadImage 交回 Bitmap。结果在主线程回调
 * onFindDataCallBack(tag, result)，失败时回调 onFailedCallBack(tag, 错误信息)。
 */
public class ZhidaBusFinderImpl implements ZhidaBusFinder {

    /**
     * A cached pool reuses idle threads and creates new ones with no upper bound, so many
     * simultaneous calls mean many threads. Daemon threads do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "zhida-finder");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 模型中的非静态内部类（如 TurnRouteResult.Data）的外部实例取自解析链上该外部类的对象，
     * 而不是直接上一层的对象（fastjson 默认只认直接上一层）
     */
    private static final ParserConfig PARSER_CONFIG = new ParserConfig() {
        @Override
        public ObjectDeserializer createJavaBeanDeserializer(final Class<?> clazz, Type type) {
            // Top-level and static nested classes use fastjson's normal path; only non-static
            // inner classes get the custom instance creation.
            if (!clazz.isMemberClass() || Modifier.isStatic(clazz.getModifiers())) {
                return super.createJavaBeanDeserializer(clazz, type);
            }
            return new JavaBeanDeserializer(this, clazz, type) {
                @Override
                public Object createInstance(DefaultJSONParser parser, Type type) {
                    Class<?> outer = clazz.getEnclosingClass();
                    Object outerObject = null;
                    // Walks up from the current parse context through its parents and takes the
                    // nearest object of the enclosing type. For example, an inner item inside a
                    // list field skips the List context and reaches the wrapper object above it.
                    for (ParseContext c = parser.getContext(); c != null; c = c.parent) {
                        if (outer.isInstance(c.object)) {
                            outerObject = c.object;
                            break;
                        }
                    }
                    // If no enclosing object was found, outerObject is still null and the inner
                    // instance is built with a null outer reference.
                    try {
                        // An inner class's implicit no-arg constructor takes the enclosing
                        // instance as its only parameter. A class that declares only other
                        // constructors fails here with NoSuchMethodException.
                        Constructor<?> constructor = clazz.getDeclaredConstructor(outer);
                        // Needed when the inner class or its constructor is private.
                        constructor.setAccessible(true);
                        return constructor.newInstance(outerObject);
                    } catch (Exception e) {
                        // Reflection failures surface as a parse error. request catches it and
                        // reports it through onFailedCallBack.
                        throw new IllegalStateException(clazz.getName(), e);
                    }
                }
            };
        }
    };

    /**
     * Returned unchanged as the type argument of every callback from this instance.
     */
    private final int tag;

    public ZhidaBusFinderImpl(int tag) {
        this.tag = tag;
    }

    @Override
    public void scanZpbh(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        // String result: the raw UTF-8 body is handed back unparsed.
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getFindStation(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        // A non-null map makes this a form POST, and the body is parsed as AroundStationResult.
        request(url, maps, null, AroundStationResult.class, finderCallBack);
    }

    @Override
    public void getFindStationRoute(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, FindRouteResult.class, finderCallBack);
    }

    @Override
    public void getFindRoute(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, FindRouteResult.class, finderCallBack);
    }

    @Override
    public void getHct(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        // Maps of either String or Object values are accepted, because request takes Map<String,
        // ?>. Each value is sent as String.valueOf(value).
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getCheckVersion(String url, FinderCallBack finderCallBack, Map<String, String> params) {
        request(url, params, null, JsonCheckVersionResult.class, finderCallBack);
    }

    @Override
    public void getBDRouteList(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getBDRouteDetail(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getLineEta(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, JsonLineEtaResult.class, finderCallBack);
    }

    @Override
    public void getSmsCode(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void uploadRequest(String url, List<File> files, FinderCallBack finderCallBack) {
        // params is null, so execute takes the multipart branch and sends every file in the list.
        // The reply is parsed as JsonFeedbackResult.
        request(url, null, files, JsonFeedbackResult.class, finderCallBack);
    }

    @Override
    public void getLocation(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void addLocation(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void delLocation(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void addUser(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void loginUser(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void evaluate(String url, FinderCallBack finderCallBack) {
        // With neither params nor files, this is a GET, so any query must already be in the url.
        request(url, null, null, JsonEvaluateResult.class, finderCallBack);
    }

    @Override
    public void feedBack(String url, FinderCallBack finderCallBack) {
        request(url, null, null, JsonFeedbackResult.class, finderCallBack);
    }

    @Override
    public void downLoadImage(String url, FinderCallBack finderCallBack) {
        // Bitmap.class selects image decoding instead of JSON parsing.
        request(url, null, null, Bitmap.class, finderCallBack);
    }

    @Override
    public void getNews(String url, FinderCallBack finderCallBack) {
        request(url, null, null, String.class, finderCallBack);
    }

    @Override
    public void getOneBusStation(String url, FinderCallBack finderCallBack) {
        request(url, null, null, String.class, finderCallBack);
    }

    @Override
    public void getBusList(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getUser(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void updatePassword(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void saveUser(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getRouteDetail(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, JsonRouteDetailResult.class, finderCallBack);
    }

    @Override
    public void getRouteDirection(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        // TurnRouteResult contains an inner class, so its parse depends on PARSER_CONFIG supplying
        // the outer instance.
        request(url, maps, null, TurnRouteResult.class, finderCallBack);
    }

    @Override
    public void getWeather(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getScenicSpot(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getPanelNews(String url, FinderCallBack finderCallBack) {
        request(url, null, null, String.class, finderCallBack);
    }

    @Override
    public void getTourLine(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getTourLineDetail(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, JsonTourLineDetailResult.class, finderCallBack);
    }

    @Override
    public void getLineInfo(String url, FinderCallBack finderCallBack) {
        request(url, null, null, JsonLineResult.class, finderCallBack);
    }

    @Override
    public void findStation(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getFavorite(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void addFavorite(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getBusRealTime(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, JsonBusRealTimeResult.class, finderCallBack);
    }

    @Override
    public void findStationRouteByName(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, FindRouteResult.class, finderCallBack);
    }

    @Override
    public void statAppAccess(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void statMenuClick(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void getLunDu(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        request(url, maps, null, JsonLunDuResult.class, finderCallBack);
    }

    @Override
    public void getLineTime(String url, FinderCallBack finderCallBack, Map<String, Object> maps) {
        // Any bean class works as a result type here; fastjson fills it by field and setter names.
        request(url, maps, null, LineTimeResponseBody.class, finderCallBack);
    }

    @Override
    public void getTopNews(String url, FinderCallBack finderCallBack) {
        // No map means GET, and the body is parsed as TopNewsResult.
        request(url, null, null, TopNewsResult.class, finderCallBack);
    }

    @Override
    public void setAnswer(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        request(url, maps, null, String.class, finderCallBack);
    }

    @Override
    public void satisfaction(String url, FinderCallBack finderCallBack) {
        request(url, null, null, String.class, finderCallBack);
    }

    @Override
    public void isAnswer(String url, FinderCallBack finderCallBack, Map<String, String> maps) {
        // Form POST whose raw string reply is left to the caller to interpret.
        request(url, maps, null, String.class, finderCallBack);
    }

    /**
     * params 不为 null：表单 POST；files 不为 null：multipart 上传；否则 GET
     */
    private void request(final String url, final Map<String, ?> params, final List<File> files,
                         final Class<?> type, final FinderCallBack callBack) {
        // Both network and decoding run on a pool thread; only the callback returns to the main
        // thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] body = execute(url, params, files);
                    Object result;
                    // The Class objects are compared by identity to choose the decoding; every
                    // other type goes to fastjson.
                    if (type == String.class) {
                        result = new String(body, "UTF-8");
                    } else if (type == Bitmap.class) {
                        // decodeByteArray returns null for bytes that are not an image, and that
                        // null is delivered to the success callback.
                        result = BitmapFactory.decodeByteArray(body, 0, body.length);
                    } else {
                        // The body is decoded as UTF-8 before parsing. Parsing uses PARSER_CONFIG
                        // so that inner classes receive their outer instance.
                        result = JSON.parseObject(new String(body, "UTF-8"), type, PARSER_CONFIG);
                    }
                    deliver(callBack, true, result);
                } catch (Exception e) {
                    // Falls back to toString when the message is null. For example, a bare
                    // NullPointerException is reported as "java.lang.NullPointerException".
                    String msg = e.getMessage();
                    deliver(callBack, false, msg != null ? msg : e.toString());
                }
            }
        });
    }

    private void deliver(final FinderCallBack callBack, final boolean success, final Object payload) {
        // Posting to the main looper lets callbacks update views directly. Posts from one thread
        // run in the order they were made.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callBack.onFindDataCallBack(tag, payload);
                } else {
                    callBack.onFailedCallBack(tag, payload);
                }
            }
        });
    }

    private static byte[] execute(String url, Map<String, ?> params, List<File> files) throws IOException {
        // serverUrl runs first, then quote. quote leaves ':' and '/' alone, so the rewritten
        // scheme, host and path keep their structure.
        HttpURLConnection conn = (HttpURLConnection) new URL(quote(ZhidaApplication.serverUrl(url))).openConnection();
        // Allows 10 s to connect and up to 30 s of silence while reading. Either timeout throws
        // and ends in onFailedCallBack.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            // params is checked before files, so a call that passed both would send only the form.
            if (params != null) {
                StringBuilder form = new StringBuilder();
                for (Map.Entry<String, ?> entry : params.entrySet()) {
                    // Entries with null values are left out entirely rather than sent empty.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    // Writes the separator only between pairs, so the body never starts or ends
                    // with '&'.
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    // URLEncoder uses form encoding, so a space becomes '+'. For example,
                    // {"page":2,"q":"a b"} becomes "page=2&q=a+b", with pairs in map iteration
                    // order.
                    form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
                // An empty or all-null map still makes a POST, with an empty body.
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes("UTF-8"));
                }
            } else if (files != null) {
                // The boundary is derived from the current time in milliseconds and must not occur
                // inside any file's bytes.
                String boundary = "----zhida" + System.currentTimeMillis();
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                try (OutputStream out = conn.getOutputStream()) {
                    for (File file : files) {
                        // The type is guessed from the file extension; an unknown extension falls
                        // back to application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        // Each part is sent under the form field name "file", so the server
                        // receives the files as repeated values of one field.
                        out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                                + file.getName() + "\"\r\nContent-Type: "
                                + (type != null ? type : "application/octet-stream") + "\r\n\r\n").getBytes("UTF-8"));
                        try (InputStream in = new FileInputStream(file)) {
                            copy(in, out);
                        }
                        // The CRLF ends the part's data before the next boundary line.
                        out.write("\r\n".getBytes("UTF-8"));
                    }
                    // The trailing "--" marks the final boundary and closes the multipart body.
                    out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
                }
            }
            // For the GET branch nothing has been sent yet, so this call is what actually issues
            // the request.
            int code = conn.getResponseCode();
            // Only 2xx statuses are accepted. For example, a 500 becomes the failure text "HTTP
            // 500 Internal Server Error".
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
            }
            try (InputStream in = conn.getInputStream()) {
                // The whole response is buffered in memory before any decoding starts.
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                copy(in, body);
                return body.toByteArray();
            }
        } finally {
            // Runs on every path, including thrown errors, and releases the connection.
            conn.disconnect();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream. Because the buffer is never empty, 0 cannot end the
        // loop early.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * url 中不能直接出现的字符（空格、中文等）按 UTF-8 转义，已有的 %XX 保持不变
     */
    private static String quote(String url) throws IOException {
        StringBuilder sb = new StringBuilder();
        // The encoding works on UTF-8 bytes, so one non-ASCII character becomes several escapes;
        // for example, "中" becomes "%E4%B8%AD".
        for (byte b : url.getBytes("UTF-8")) {
            // Java bytes are signed, so masking maps 0xE4 from -28 back to 228 before the range
            // test.
            int c = b & 0xff;
            // This escapes control characters, space, DEL, non-ASCII bytes and the listed
            // characters; for example, "a b" becomes "a%20b". '%', '?', '&', '=', '#' and '/' are
            // not in the list, so existing escapes and the query structure are kept.
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                sb.append('%').append(String.format("%02X", c));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
