/*
 * Stand-in for the Facebook SDK's login screen (FacebookActivity). Sign-in cannot be reached here:
 * whoever plays the screen (a test) finishes it with RESULT_OK and the user id, token and
 * (optionally) expiry time in these extras, or with RESULT_CANCELED.
 */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
    public static final String EXTRA_USER_ID = "com.facebook.user_id";
    public static final String EXTRA_TOKEN = "com.facebook.access_token";
    // Milliseconds since the epoch; without it the token does not expire.
    public static final String EXTRA_EXPIRES_AT = "com.facebook.expires_at";
    public static final String EXTRA_PERMISSIONS = "com.facebook.permissions";
}
