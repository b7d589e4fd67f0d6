/*
 * Holds the context that messages are shown with (h), and names the states a currency request
 * can be in.
 */
package com.fyber.offerwall;

import android.content.Context;

public class a0 {
  public final Context h;

  public a0(Context context) {
    this.h = context;
  }

  public enum a {
    IDLE, REQUESTED, ANSWERED
  }
}
