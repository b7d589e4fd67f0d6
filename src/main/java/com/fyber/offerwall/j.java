/*
 * A step that adds request parameters to a request builder.
 */
package com.fyber.offerwall;

public interface j {
  void a(f params, p0 builder);
}
