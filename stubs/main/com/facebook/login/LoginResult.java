/*
 * Stand-in for the Facebook SDK's LoginResult, which a successful login hands to onSuccess.
 */
package com.facebook.login;

public class LoginResult {
}
