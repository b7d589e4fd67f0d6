/*
 * The parameters of one request, read by key.
 */
package com.fyber.offerwall;

import java.util.HashMap;
import java.util.Map;

public class f {
  public final Map<String, Object> a = new HashMap<String, Object>();

  public Object c(String key) {
    return a.get(key);
  }
}
