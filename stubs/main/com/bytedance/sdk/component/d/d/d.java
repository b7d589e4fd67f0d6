/*
 * Stand-in for one of the Pangle SDK's string-hiding helpers. It returns its argument unchanged:
 * nothing is decoded here.
 */
package com.bytedance.sdk.component.d.d;

public class d {
    public static String d1660098884753dc(String s) {
        return s;
    }
}
