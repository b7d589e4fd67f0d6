/*
 * A task that does its work when b() is called.
 */
package com.fyber.offerwall;

public abstract class n {
  public abstract void b();
}
