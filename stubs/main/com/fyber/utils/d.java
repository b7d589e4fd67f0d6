/*
 * Stand-in for the Fyber SDK's string helper.
 */
package com.fyber.utils;

public class d {
    // True for a string that holds something besides white space
    public static boolean b(String s) {
        return s != null && !s.trim().isEmpty();
    }
}
