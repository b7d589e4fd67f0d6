/*
 * Stand-in for the Pangle SDK's request signing: the MD5 digest of the string.
 */
package com.bytedance.sdk.component.utils;

import com.bykv.vk.openvk.component.video.api.utils.HashUtils;

public class SignUtils {
    public static String sign(String s) {
        return HashUtils.hash(s);
    }
}
