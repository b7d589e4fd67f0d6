/*
 * Stand-in for the Pangle SDK's HTTP request: keeps the address and the headers. Like common HTTP
 * clients, it refuses a header without a name.
 */
package com.bytedance.sdk.component.net.executor;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class NetExecutor {
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public void setUrl(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("header name is empty");
        headers.put(name, value);
    }
}
