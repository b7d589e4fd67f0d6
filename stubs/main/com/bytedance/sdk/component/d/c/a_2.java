/*
 * Stand-in for one of the Pangle SDK's string-hiding helpers. It returns its argument unchanged:
 * nothing is decoded here.
 */
package com.bytedance.sdk.component.d.c;

public class a_2 {
    public static String a1660098884760dc(String s) {
        return s;
    }
}
