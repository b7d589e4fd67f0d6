/*
 * Stand-in for the Fyber SDK's virtual currency callback: a(request error), b(response),
 * c(currency error).
 */
package com.fyber.requesters;

public interface f {
    void a(d error);

    void b(com.fyber.currency.b response);

    void c(com.fyber.currency.a error);
}
