/*
 * Exposes Facebook login state, login and logout, and Graph data for the user and their friends to
 * native code through NativeBridge function names prefixed "fb_". register must run first: it
 * creates the shared callbackManager and binds each name to a static method. Synchronous calls
 * return a JSONObject directly, while async calls finish later through
 * NativeBridge.sendCallbackToGlThread. Login completes only when the host activity forwards its
 * results to onActivityResult, which passes them to callbackManager and on to the handler that
 * login registered.
 */
package gms.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import gms.nativeBridge.NativeBridge;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookBridge {
	/**
	 * Shared by login, which registers its handler on it, and onActivityResult, which feeds it
	 * activity results; it stays null until register runs.
	 */
	static CallbackManager callbackManager;

    public static void register(final Activity activity){
        // A fresh manager is created on every register call, so a handler registered on an earlier
        // manager no longer receives results.
        callbackManager = CallbackManager.Factory.create();
        NativeBridge.registerFunction("fb_isLoggedIn", (params)-> {
            return isLoggedIn(params);
        });

        NativeBridge.registerFunction("fb_getUserId", (params)-> {
            return getUserId(params);
        });

        NativeBridge.registerFunction("fb_getSign", (params)-> {
            return getSign(params);
        });

        NativeBridge.registerAsyncFunction("fb_login", (params, callback)-> {
            login(activity, params, callback);
        });

        NativeBridge.registerFunction("fb_logout", (params)-> {
            return logout(params);
        });

        NativeBridge.registerAsyncFunction("fb_loadUser", (params, callback)-> {
            loadUser(params, callback);
        });

        NativeBridge.registerAsyncFunction("fb_loadAppFriends", (params, callback)-> {
            loadAppFriends(params, callback);
        });
    }

    private static JSONObject isLoggedIn(JSONObject params) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The token counts as logged in only when one exists and has not expired; getUserId and
        // getSign apply the same test.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        JSONObject result = new JSONObject();
        try {
            result.put("result", isLoggedIn);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static JSONObject getUserId(JSONObject params) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        JSONObject result = new JSONObject();
        try {
            if(isLoggedIn){
                result.put("userId", accessToken.getUserId());
            } else {
                // The key is still written when logged out, so callers always find "userId" and
                // get an empty string rather than a missing field.
                result.put("userId", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static JSONObject getSign(JSONObject params) {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();

        JSONObject result = new JSONObject();
        try {
            if(isLoggedIn){
                result.put("sign", accessToken.getToken());
            } else {
                // As in getUserId, a logged-out caller gets an empty "sign" rather than no key.
                result.put("sign", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static void login(final Activity activity, JSONObject params, final NativeBridge.NativeFunctionCallback callback) {
        final LoginManager loginManager = LoginManager.getInstance();
        // Each branch unregisters the handler from callbackManager before replying, so a later
        // login registers a fresh handler instead of stacking old ones. The callback always gets
        // exactly one of "success", "canceled" or "error" under "result".
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("onSuccess");
                loginManager.unregisterCallback(callbackManager);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", "success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NativeBridge.sendCallbackToGlThread(callback, result);
            }

            @Override
            public void onCancel() {
                System.out.println("onCancel");
                loginManager.unregisterCallback(callbackManager);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", "canceled");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NativeBridge.sendCallbackToGlThread(callback, result);
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println("onError");
                loginManager.unregisterCallback(callbackManager);
                JSONObject result = new JSONObject();
                try {
                    result.put("result", "error");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NativeBridge.sendCallbackToGlThread(callback, result);
            }
        });
        // This runs after the handler is registered so the outcome has somewhere to go; only
        // "public_profile" is requested.
        loginManager.logInWithReadPermissions(activity, Arrays.asList("public_profile"));
    }

    private static JSONObject logout(JSONObject params) {
        final LoginManager loginManager = LoginManager.getInstance();
        // The returned object is always empty and carries nothing about whether logOut() did anything.
        loginManager.logOut();

        JSONObject result = new JSONObject();

        return result;
    }

    private static void loadUser(JSONObject params, final NativeBridge.NativeFunctionCallback callback) {
        // With no current token, no request is sent and the callback gets an "error".
        if(AccessToken.getCurrentAccessToken() != null){
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONObjectCallback(){
                @Override
                public void onCompleted(JSONObject object, GraphResponse response){
                    if(object != null){
                        JSONObject result = new JSONObject();
                        try {
                            // If "name" or "id" is absent, getString throws before any put runs,
                            // so the callback receives an empty object rather than an "error" key.
                            String name = object.getString("name");
                            String id = object.getString("id");
                            // The photo address is built from the user id with a fixed 100 by 100
                            // size instead of reading the "picture" field returned by the request.
                            String photoUrl = String.format("https://graph.facebook.com/%s/picture?width=100&height=100", id);

                            result.put("id", id);
                            result.put("name", name);
                            result.put("photoUrl", photoUrl);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        NativeBridge.sendCallbackToGlThread(callback, result);
                    } else {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("error", "fb_loadUser recieved empty object");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        NativeBridge.sendCallbackToGlThread(callback, result);
                    }
                }
            });

            Bundle parameters = new Bundle();
            // These fields are what onCompleted reads; "picture" is requested but replaced by the
            // built photoUrl.
            parameters.putString("fields", "id,name,picture");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("error", "fb_loadUser not logged in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeBridge.sendCallbackToGlThread(callback, result);
        }
    }

    private static void loadAppFriends(JSONObject params, final NativeBridge.NativeFunctionCallback callback) {
        if(AccessToken.getCurrentAccessToken() != null){
            GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
                  @Override
                  public void onCompleted(JSONArray array, GraphResponse response) {
                      if(array != null){
                          JSONObject result = new JSONObject();
                          try {
                              // Entries are edited in place: photoUrl is added and "picture"
                              // removed. If entry i lacks "id", the loop stops there, earlier
                              // entries stay rewritten, and "data" is never set, so the callback
                              // receives {}.
                              for(int i = 0; i < array.length(); i++){
                                  JSONObject object = array.getJSONObject(i);
                                  String photoUrl = String.format("https://graph.facebook.com/%s/picture?width=100&height=100", object.getString("id"));
                                  object.put("photoUrl", photoUrl);
                                  object.remove("picture");
                              }

                              result.put("data", array);
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }

                          NativeBridge.sendCallbackToGlThread(callback, result);
                      } else {
                          JSONObject result = new JSONObject();
                          try {
                              result.put("error", "fb_loadAppFriends recieved empty object");
                          } catch (JSONException e) {
                              e.printStackTrace();
                          }
                          NativeBridge.sendCallbackToGlThread(callback, result);
                      }
                  }
              });

            Bundle parameters = new Bundle();
            parameters.putString("fields", "id,name,picture");
            // Only one page of up to 50 friends is requested, and no later pages are fetched here.
            parameters.putString("limit", "50");
            request.setParameters(parameters);
            request.executeAsync();
        } else {
            JSONObject result = new JSONObject();
            try {
                result.put("error", "fb_loadAppFriends not logged in");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            NativeBridge.sendCallbackToGlThread(callback, result);
        }
    }

	/**
	 * The host activity must forward every result here, since the login handler is reached only
	 * through callbackManager.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent responseIntent){
		callbackManager.onActivityResult(requestCode, resultCode, responseIntent);
	}
}
