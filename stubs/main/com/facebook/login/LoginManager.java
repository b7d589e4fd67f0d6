/*
 * Stand-in for the Facebook SDK's LoginManager. logInWithReadPermissions() starts the login screen stand-in
 * (com.facebook.FacebookActivity) for a result with REQUEST_CODE; the result, forwarded to the
 * CallbackManager, sets the current AccessToken and reaches the registered FacebookCallback:
 * RESULT_OK with a user id and token gives onSuccess, RESULT_CANCELED onCancel, anything else
 * onError. logOut() logs out.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    // The Facebook SDK's login request code (0xface).
    public static final int REQUEST_CODE = 64206;

    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String userId = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
            String token = data == null ? null : data.getStringExtra(FacebookActivity.EXTRA_TOKEN);
            Log.i("Facebook", "login result " + resultCode + " user " + userId);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && userId != null && token != null) {
                AccessToken accessToken = new AccessToken(token, userId,
                        data.getLongExtra(FacebookActivity.EXTRA_EXPIRES_AT, Long.MAX_VALUE));
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult());
            } else {
                callback.onError(new FacebookException("login failed"));
            }
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.unregisterCallback(REQUEST_CODE);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i("Facebook", "login " + permissions);
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        Log.i("Facebook", "logout");
        AccessToken.setCurrentAccessToken(null);
    }
}
