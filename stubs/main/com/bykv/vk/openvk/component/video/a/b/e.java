/*
 * Stand-in for one of the Pangle SDK's string-hiding helpers. It returns its argument unchanged:
 * nothing is decoded here.
 */
package com.bykv.vk.openvk.component.video.a.b;

public class e {
    public static String i(String s) {
        return s;
    }
}
