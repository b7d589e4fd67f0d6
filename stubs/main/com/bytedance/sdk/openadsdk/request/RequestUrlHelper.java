/*
 * Stand-in for the Pangle SDK's request address helper. The SDK adds its own common query
 * parameters here; none are known, so the address is used as given.
 */
package com.bytedance.sdk.openadsdk.request;

import com.bytedance.sdk.component.net.executor.NetExecutor;

public class RequestUrlHelper {
    public static String buildUrl(NetExecutor request, String url) {
        return url;
    }
}
