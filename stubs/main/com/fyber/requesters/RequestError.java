/*
 * Stand-in for the Fyber SDK's request error; getDescription() gives its message.
 */
package com.fyber.requesters;

public class RequestError {
    private final String message;

    public RequestError(String message) {
        this.message = message;
    }

    public String getDescription() {
        return message;
    }
}
