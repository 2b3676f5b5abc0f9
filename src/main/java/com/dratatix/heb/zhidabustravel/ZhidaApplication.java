/*
 * Sets up the app process by initialising ToastUtil and installing a process-wide Picasso
 * instance, and provides static helpers for reading configuration. serverUrl swaps the hard-coded
 * server prefix of a URL for the SERVER_URL setting, which it reads through getProperty.
 * getProperty checks Java system properties first. If the key is not there, it loads
 * assets/zhida.properties once into a shared Properties object, guarded by the class lock.
 * Picasso's request transformer and the HTTP finder both route URLs through serverUrl, so one
 * SERVER_URL value redirects image loads and API calls alike.
 */
package com.dratatix.heb.zhidabustravel;

import android.app.Application;
import android.net.Uri;

import com.dratatix.heb.zhidabustravel.util.ToastUtil;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class ZhidaApplication extends Application {

    /** 代码中写定的服务器地址，实际请求发往配置项 SERVER_URL */
    public static final String FIXED_SERVER = "http://203.0.113.10:20020";

    /**
     * Starts as null and is filled on the first lookup that system properties cannot answer. It is
     * only assigned inside the class lock in getProperty.
     */
    private static Properties properties;

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        initPicasso();
    }

    /**
     * 图片请求同样发往 SERVER_URL
     */
    private void initPicasso() {
        Picasso picasso = new Picasso.Builder(this).requestTransformer(new Picasso.RequestTransformer() {
            @Override
            public Request transformRequest(Request request) {
                // Requests built from resources or files carry no uri, so they pass through
                // untouched.
                if (request.uri == null) {
                    return request;
                }
                String url = request.uri.toString();
                // Only URLs that begin with the fixed prefix are rewritten; images hosted anywhere
                // else load unchanged.
                if (!url.startsWith(FIXED_SERVER)) {
                    return request;
                }
                return request.buildUpon().setUri(Uri.parse(serverUrl(url))).build();
            }
        }).build();
        try {
            // Picasso accepts a singleton only once and throws IllegalStateException on any later
            // attempt.
            Picasso.setSingletonInstance(picasso);
        } catch (IllegalStateException e) {
            // 已设置过（同一进程中再次创建 Application）：保留原实例，其转换同样读取 SERVER_URL
        }
    }

    /**
     * 把以写定服务器地址开头的 url 换成 SERVER_URL 的地址
     */
    public static String serverUrl(String url) {
        if (url.startsWith(FIXED_SERVER)) {
            return getProperty("SERVER_URL") + url.substring(FIXED_SERVER.length());
        }
        return url;
    }

    /**
     * 读取 assets/zhida.properties 中的配置；同名的 Java 系统属性优先
     */
    public static String getProperty(String key) {
        // This is checked on every call and never cached, so a System.setProperty made at runtime
        // takes effect immediately and overrides the file.
        String value = System.getProperty(key);
        if (value != null) {
            return value;
        }
        // The lock means the file is read once, even when finder threads and the UI thread ask at
        // the same moment.
        synchronized (ZhidaApplication.class) {
            if (properties == null) {
                Properties props = new Properties();
                // This is an absolute class-path lookup. A missing resource yields a null stream,
                // which makes the InputStreamReader throw; that exception is caught below.
                try (InputStream in = ZhidaApplication.class.getResourceAsStream("/assets/zhida.properties")) {
                    props.load(new InputStreamReader(in, "UTF-8"));
                } catch (Exception e) {
                    throw new IllegalStateException("assets/zhida.properties", e);
                }
                // This is assigned only after a successful load, so a failed load is retried on
                // the next call instead of caching an empty table.
                properties = props;
            }
        }
        // This returns null for a key absent from both sources.
        return properties.getProperty(key);
    }
}
