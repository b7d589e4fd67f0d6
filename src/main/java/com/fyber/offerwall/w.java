/*
 * Adds the transaction id to the request builder as ltid, and adds the currency id as currency_id
 * only when StringUtils.notNullNorEmpty accepts it.
 */
package com.fyber.offerwall;

import com.fyber.utils.StringUtils;

public class w implements j {
  @Override
  public void a(f params, p0 builder) {
    String transactionId = (String) params.c("TRANSACTION_ID");
    String currencyId = (String) params.c("CURRENCY_ID");

    builder.c.a("ltid", transactionId);
    if (StringUtils.notNullNorEmpty(currencyId)) {
      builder.c.a("currency_id", currencyId);
    }
  }
}
