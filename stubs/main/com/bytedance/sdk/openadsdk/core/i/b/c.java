/*
 * Stand-in for two of the Pangle SDK's string-hiding helpers. They return their argument
 * unchanged: nothing is decoded here.
 */
package com.bytedance.sdk.openadsdk.core.i.b;

public class c {
    public static String c1660098884717dc(String s) {
        return s;
    }

    public static class a {
        public static String c$a1660098884702dc(String s) {
            return s;
        }
    }
}
