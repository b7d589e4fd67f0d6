/*
 * Stand-in for the Fyber SDK's request error; j() gives its message.
 */
package com.fyber.requesters;

public class d {
    private final String message;

    public d(String message) {
        this.message = message;
    }

    public String j() {
        return message;
    }
}
