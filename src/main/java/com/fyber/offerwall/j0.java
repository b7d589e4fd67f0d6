/*
 * Supplies a map of string parameters.
 */
package com.fyber.offerwall;

import java.util.Map;

public interface j0 {
  Map<String, String> a();
}
