/*
 * Stand-in for the Fyber SDK's state holder: a() answers the one instance, whose a_4.a_4 is the
 * map of configuration parameters (null until something sets it).
 */
package com.fyber;

import java.util.Map;

public class b {
    private static final b INSTANCE = new b();
    public final Config a_4 = new Config();

    public static b a() {
        return INSTANCE;
    }

    public static class Config {
        public Map<String, String> a_4;
    }
}
