/*
 * Stand-in for the Pangle SDK's network manager: its client makes the POST requests.
 */
package com.bytedance.sdk.openadsdk.net;

import com.bytedance.sdk.component.net.executor.PostExecutor;

public class NetworkManager {
    private static final NetworkManager instance = new NetworkManager();
    private final NetClient client = new NetClient();

    public static NetworkManager getInstance() {
        return instance;
    }

    public NetClient getNetClient() {
        return client;
    }

    public static class NetClient {
        public PostExecutor newPostExecutor() {
            return new PostExecutor();
        }
    }
}
