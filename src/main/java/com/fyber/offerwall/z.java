/*
 * Shows the stored message as a long toast, using the owner's h field as the context.
 */
package com.fyber.offerwall;

import android.widget.Toast;

public class z extends n {
  public final a0 c;
  public final String b;

  public z(a0 owner, String message) {
    this.c = owner;
    this.b = message;
  }

  @Override public void b() {
    Toast.makeText(c.h, b, Toast.LENGTH_LONG).show();
  }
}
