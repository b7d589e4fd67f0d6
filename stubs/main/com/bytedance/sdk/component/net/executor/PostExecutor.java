/*
 * Stand-in for the Pangle SDK's POST request: enqueue posts the JSON body over HTTP on its own
 * thread and answers the callback with the server's code, body and headers, or with the
 * IOException when the server cannot be reached.
 */
package com.bytedance.sdk.component.net.executor;

import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.callback.NetCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostExecutor extends NetExecutor {
    private String json = "";

    public void setJson(String json) {
        this.json = json;
    }

    public void enqueue(NetCallback callback) {
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(json.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                Map<String, String> answerHeaders = new HashMap<>();
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    if (header.getKey() != null) answerHeaders.put(header.getKey(), header.getValue().get(0));
                }
                callback.onResponse(this, new NetResponse(code, body, answerHeaders));
            } catch (IOException e) {
                callback.onFailure(this, e);
            }
        }).start();
    }
}
