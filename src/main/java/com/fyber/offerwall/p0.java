/*
 * Builds a request; its query field c keeps each name/value pair added to it.
 */
package com.fyber.offerwall;

import java.util.LinkedHashMap;
import java.util.Map;

public class p0 {
  public final a c = new a();

  public static class a {
    public final Map<String, String> a = new LinkedHashMap<String, String>();

    public void a(String name, String value) {
      a.put(name, value);
    }
  }
}
