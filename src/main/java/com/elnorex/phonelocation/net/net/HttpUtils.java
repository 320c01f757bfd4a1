package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;

import com.elnorex.phonelocation.util.PublicUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Turns an API interface into blocking calls: method foo(arg) is a POST of arg as JSON to
 * SERVER_URL + "foo", and the reply is decoded into the method's return type. Call it off the
 * main thread; a failed connection throws.
 */
public class HttpUtils {
    /** The server uses the same date format. */
    public static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
    private static final HttpUtils INSTANCE = new HttpUtils();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        // Only args[0] is sent, so every API method must take exactly one argument. A method with
        // no arguments fails here because args is null.
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> post(method.getName(), args[0], method.getGenericReturnType()));
    }

    private Object post(String path, Object body, Type type) throws IOException {
        // The method name is appended directly, so SERVER_URL must end with a slash.
        HttpURLConnection connection = (HttpURLConnection) new URL(PublicUtil.metadataString("SERVER_URL") + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // Calls made before login, or after the token is cleared, go without the header.
        String token = CacheUtils.getLoginData().getToken();
        if (!TextUtils.isEmpty(token)) {
            connection.setRequestProperty("token", token);
        }
        // Closing the stream sends the body before the reply is read.
        try (OutputStream out = connection.getOutputStream()) {
            out.write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws IOException for HTTP error statuses (400 and up), so only
        // successful replies reach Gson.
        try (Reader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            // The generic return type, e.g. DataResponse<LoginVO>, tells Gson how to decode the
            // data field.
            return GSON.fromJson(in, type);
        }
    }
}
