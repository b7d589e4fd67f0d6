/*
 * Stand-in for the Facebook SDK's GraphResponse: the raw answer of a Graph request, or its error.
 */
package com.facebook;

public class GraphResponse {
    private final String rawResponse;
    private final FacebookException error;

    public GraphResponse(String rawResponse, FacebookException error) {
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    public FacebookException getError() {
        return error;
    }
}
