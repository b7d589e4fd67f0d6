/*
 * Stand-in for the Pangle SDK's HashUtils: hash gives the MD5 digest of the string as lower-case
 * hex, or null when it cannot be made.
 */
package com.bykv.vk.openvk.component.video.api.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtils {
    public static String hash(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException | NullPointerException e) {
            return null;
        }
    }
}
