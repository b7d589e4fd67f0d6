/*
 * Map checks.
 */
package com.fyber.offerwall;

import java.util.Map;

public class f0 {
  /**
   * Returns true when the map is null or holds no entries.
   */
  public static boolean b(Map<?, ?> map) {
    return map == null || map.isEmpty();
  }
}
