/*
 * Stand-in for the Pangle SDK's payload encryption. Its keys are the SDK's own and cannot be had,
 * so both directions hand the data on unchanged.
 */
package com.bytedance.sdk.component.utils;

import org.json.JSONObject;

public class EncryptUtils {
    public static JSONObject encrypt(JSONObject data) {
        return data;
    }

    public static String decrypt(String data) {
        return data;
    }
}
