/*
 * Supplies the map held at com.fyber.b.a().a_4.a_4, or an empty immutable map when f0.b returns
 * true for it.
 */
package com.fyber.offerwall;

import java.util.Collections;
import java.util.Map;

public class x implements j0 {
  @Override
  public synchronized Map<String, String> a() {
    Map<String, String> configParams = com.fyber.b.a().a_4.a_4;
    return (f0.b(configParams) ? Collections.<String, String>emptyMap()
        : configParams);
  }
}
