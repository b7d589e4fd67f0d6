/*
 * Stand-in for the Pangle SDK's HTTP callback: an answer from the server, or a failure to reach it.
 */
package com.bytedance.sdk.component.net.callback;

import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.executor.NetExecutor;

import java.io.IOException;

public interface NetCallback {
    void onResponse(NetExecutor call, NetResponse response);

    void onFailure(NetExecutor call, IOException e);
}
