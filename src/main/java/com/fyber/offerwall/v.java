/*
 * Keeps a status per key in a map, using the given id as the key when StringUtils.notNullNorEmpty
 * accepts it and the fallback id otherwise.
 */
package com.fyber.offerwall;

import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.utils.StringUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class v {
  public static final VirtualCurrencyErrorResponse b =
      new VirtualCurrencyErrorResponse(VirtualCurrencyErrorResponse.ErrorType.ERROR_OTHER, "", "Unknown error");

  public Map<String, a> a_4 = new HashMap<String, a>();

  /**
   * Returns key when StringUtils.notNullNorEmpty accepts it, otherwise fallback.
   */
  public final String a(String key, String fallback) {
    return StringUtils.notNullNorEmpty(key) ? key : fallback;
  }

  /**
   * Creates the entry on first use, and sets only its status field here.
   */
  public void b(a0.a status, String id, String currencyId) {
    a entry = a_4.get(a(id, currencyId));
    if (entry == null) {
      entry = new a();
      a_4.put(a(id, currencyId), entry);
    }
    entry.b = status;
  }

  public class a {
    public Calendar a;
    public a0.a b;
  }
}
