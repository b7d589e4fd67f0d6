/*
 * Stand-in for one of the Pangle SDK's string-hiding helpers. It returns its argument unchanged:
 * nothing is decoded here.
 */
package com.bytedance.sdk.component.b.a;

public class l {
    public static String l1660098884741dc(String s) {
        return s;
    }
}
