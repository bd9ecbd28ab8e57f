/*
 * Turns an HTTP GET or form POST into an RxJava Observable. On each subscription it sends the
 * request with HttpURLConnection, reads the whole body as UTF-8 and parses it with Gson into the
 * given class. getHttp and postHttp differ only in whether a body is passed, and send uses that to
 * pick the method. A non-200 status, a timeout or a parse error reaches subscribers through
 * onError.
 */
package com.talnovex.purchasing.utils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * 网络请求：返回的 JSON 解析成 clazz，在订阅时才发出请求
 */
public class NetRequestUtils {

    /**
     * In milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;
    private static final Gson gson = new Gson();

    public static <T> Observable<T> getHttp(final String url, final Class<T> clazz) {
        return request(url, null, clazz);
    }

    /**
     * params 原样作为表单体发送
     */
    public static <T> Observable<T> postHttp(final String url, final String params, final Class<T> clazz) {
        return request(url, params, clazz);
    }

    private static <T> Observable<T> request(final String url, final String body, final Class<T> clazz) {
        // fromCallable defers the work: nothing is sent until subscription, each subscriber
        // triggers its own request, and the request runs on the subscribing thread unless a
        // scheduler is applied.
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                return gson.fromJson(send(url, body), clazz);
            }
        });
    }

    private static String send(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        try {
            // A null body means GET, the connection's default method.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status + " " + url);
            }
            InputStream in = connection.getInputStream();
            // Bytes are collected first and decoded once, so a UTF-8 character split across two
            // 4096-byte reads is not garbled.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
