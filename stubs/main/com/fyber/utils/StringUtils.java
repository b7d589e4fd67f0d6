/*
 * Stand-in for the Fyber SDK's string helper.
 */
package com.fyber.utils;

public class StringUtils {
    // True for a string that holds something besides white space
    public static boolean notNullNorEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
