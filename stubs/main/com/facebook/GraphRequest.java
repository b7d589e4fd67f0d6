/*
 * Stand-in for the Facebook SDK's GraphRequest: a GET of /me or /me/friends against the base address
 * in the system property "facebook.graph.url", with the parameters and the access token as the
 * query. It runs off the calling thread and calls back on the main thread with the answer's JSON
 * object (or its "data" array for friends), or null without that property or on an HTTP error.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray array, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String path;
    private final GraphJSONObjectCallback objectCallback;
    private final GraphJSONArrayCallback arrayCallback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, String path, GraphJSONObjectCallback objectCallback,
                         GraphJSONArrayCallback arrayCallback) {
        this.accessToken = accessToken;
        this.path = path;
        this.objectCallback = objectCallback;
        this.arrayCallback = arrayCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "/me", callback, null);
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "/me/friends", null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * This returns nothing, while Facebook's executeAsync returns the task it started.
     */
    public void executeAsync() {
        StringBuilder query = new StringBuilder();
        for (String key : parameters.keySet())
            query.append(encode(key)).append('=').append(encode(String.valueOf(parameters.get(key)))).append('&');
        Log.i("Facebook", "GET " + path + "?" + query);
        query.append("access_token=").append(encode(accessToken.getToken()));
        // Facebook's SDK sends Graph requests to its own host, but here the base address comes
        // from this property, and without it every request fails.
        String base = System.getProperty("facebook.graph.url");
        new Thread(() -> {
            JSONObject answer = null;
            try {
                if (base == null)
                    throw new FacebookException("facebook.graph.url is not set");
                HttpURLConnection connection = (HttpURLConnection) new URL(base + path + "?" + query).openConnection();
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; )
                        body.write(buffer, 0, n);
                    in.close();
                }
                String raw = body.toString(StandardCharsets.UTF_8);
                if (code >= 400)
                    throw new FacebookException("HTTP " + code + ": " + raw);
                answer = new JSONObject(raw);
            } catch (Exception e) {
                Log.i("Facebook", path + " failed: " + e);
            }
            JSONObject object = answer;
            // This response is empty, while the real GraphResponse carries the request's error, so
            // a failure shows here only as a null result.
            GraphResponse result = new GraphResponse();
            new Handler(Looper.getMainLooper()).post(() -> {
                if (objectCallback != null)
                    objectCallback.onCompleted(object, result);
                else
                    arrayCallback.onCompleted(object == null ? null : object.optJSONArray("data"), result);
            });
        }).start();
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
