/*
 * Stand-in for Yandex Metrica's UserProfileUpdate: one attribute value set on a user profile.
 */
package com.yandex.metrica.profile;

public class UserProfileUpdate {
    private final String key;
    private final String value;

    UserProfileUpdate(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
