/*
 * Stand-in for the Fyber SDK's virtual currency error: a kind, a code and a message;
 * getErrorMessage() gives the message.
 */
package com.fyber.currency;

public class VirtualCurrencyErrorResponse {
    private final String message;

    public VirtualCurrencyErrorResponse(ErrorType type, String code, String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }

    public enum ErrorType {
        ERROR_OTHER
    }
}
