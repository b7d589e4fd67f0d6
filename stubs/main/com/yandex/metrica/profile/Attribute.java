/*
 * Stand-in for Yandex Metrica's Attribute: makes user profile attributes.
 */
package com.yandex.metrica.profile;

public class Attribute {
    public static StringAttribute customString(String key) {
        return new StringAttribute(key);
    }
}
