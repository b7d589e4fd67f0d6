/*
 * Stand-in for the Fyber SDK's virtual currency error: a kind, a code and a message; a() gives
 * the message.
 */
package com.fyber.currency;

public class a {
    private final String message;

    public a(a_2 type, String code, String message) {
        this.message = message;
    }

    public String a() {
        return message;
    }

    public enum a_2 {
        ERROR_OTHER
    }
}
