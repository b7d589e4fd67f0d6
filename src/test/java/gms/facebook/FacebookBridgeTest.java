/*
 * Tests the fb_* native calls: login through FacebookActivity and its result, login state, logout,
 * and Graph loads answered by a local HttpServer. Async calls go through NativeBridge.callAsync
 * under an id, and their answers are looked up in the harness's callback list by that id. The
 * access token is cleared before and after each test so no login carries over.
 */
package gms.facebook;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.sun.net.httpserver.HttpServer;

import gms.nativeBridge.NativeBridge;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nativegame.GameHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class FacebookBridgeTest extends GameHarness {
    /**
     * Static and only ever incremented, so each async call in the run gets a distinct callback id,
     * even across test instances.
     */
    private static int ids = 4300;

    @Before @After
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Asserts the immediate answer is "{}" and returns the id the real result will arrive under.
     */
    private int start(String name) {
        assertEquals("{}", NativeBridge.callAsync(name, "{}", ++ids));
        idle();
        return ids;
    }

    /**
     * Idles and polls for up to 5 s, returning the first callback for id or null on timeout. A
     * missing answer therefore fails in the caller when it reads the null.
     */
    private JSONObject await(int id) throws Exception {
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            List<JSONObject> r = received("callback", "" + id);
            if (!r.isEmpty()) return r.get(0);
        }
        return null;
    }

    /** fb_login, the login screen finishing with resultCode and the user (or none); the callback. */
    private String login(int resultCode, String user, long expiresAt) throws Exception {
        int id = start("fb_login");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), screen.intent.getComponent().getClassName());
        assertEquals(LoginManager.REQUEST_CODE, screen.requestCode);
        Intent data = new Intent();
        // Without a user the data intent has no extras. RESULT_OK then answers "error", as the
        // failed-login case shows.
        if (user != null) data.putExtra(FacebookActivity.EXTRA_USER_ID, user)
                .putExtra(FacebookActivity.EXTRA_TOKEN, "tok-" + user)
                .putExtra(FacebookActivity.EXTRA_EXPIRES_AT, expiresAt);
        shadowOf(activity).receiveResult(screen.intent, resultCode, data);
        idle();
        List<JSONObject> r = received("callback", "" + id);
        assertEquals(1, r.size());
        return r.get(0).getString("result");
    }

    private static String userId() throws Exception {
        return result("fb_getUserId", "{}").getString("userId");
    }

    private static boolean loggedIn() throws Exception {
        return result("fb_isLoggedIn", "{}").getBoolean("result");
    }

    @Test
    public void loginAnswersTheUserAndLogoutEndsIt() throws Exception {
        assertFalse(loggedIn());
        // An expiry of Long.MAX_VALUE keeps the token valid for the rest of the test.
        assertEquals("success", login(Activity.RESULT_OK, "u42", Long.MAX_VALUE));
        assertTrue(log("Facebook").contains("login [public_profile]"));
        assertTrue(loggedIn());
        assertEquals("u42", userId());
        assertEquals("tok-u42", result("fb_getSign", "{}").getString("sign"));
        assertEquals("{}", result("fb_logout", "{}").toString());
        assertFalse(loggedIn());
        // After logout the user id and sign are empty strings, not absent fields.
        assertEquals("", userId());
        assertEquals("", result("fb_getSign", "{}").getString("sign"));
    }

    @Test
    public void cancelledFailedAndExpiredLogins() throws Exception {
        assertEquals("canceled", login(Activity.RESULT_CANCELED, null, 0));
        assertEquals("error", login(Activity.RESULT_OK, null, 0));
        assertFalse(loggedIn());
        // An expired token is no login: no id, no sign.
        assertEquals("success", login(Activity.RESULT_OK, "u7", System.currentTimeMillis() - 1000));
        assertFalse(loggedIn());
        assertEquals("", userId());
    }

    @Test
    public void graphDataReachesNativeCodeOnlyWhenLoggedIn() throws Exception {
        // Synchronized because the handler runs on the server's threads while the test reads the
        // list.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // A one-element array lets the handler lambda see the flag flipped later. When it is true,
        // the same body is sent with status 500.
        boolean[] fail = {false};
        // Port 0 picks a free port. The facebook.graph.url property then points the bridge at this
        // server, and the finally block clears it again.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            asked.add(ex.getRequestURI().getPath() + "?" + ex.getRequestURI().getQuery());
            byte[] body = (ex.getRequestURI().getPath().endsWith("friends")
                    ? "{\"data\":[{\"id\":\"7\",\"name\":\"Ann\",\"picture\":{\"url\":\"p\"}}]}"
                    : "{\"id\":\"42\",\"name\":\"Bo\",\"picture\":{}}").getBytes();
            ex.sendResponseHeaders(fail[0] ? 500 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("facebook.graph.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // Before login both loads fail at once with "not logged in", and no request reaches
            // the server.
            assertEquals("fb_loadUser not logged in", callAsync("fb_loadUser", "{}").getString("error"));
            assertEquals("fb_loadAppFriends not logged in", callAsync("fb_loadAppFriends", "{}").getString("error"));
            assertTrue(asked.isEmpty());

            login(Activity.RESULT_OK, "42", Long.MAX_VALUE);
            JSONObject user = await(start("fb_loadUser"));
            assertEquals("42", user.getString("id"));
            assertEquals("Bo", user.getString("name"));
            // photoUrl is built from the id as a graph.facebook.com picture URL at 100 × 100, not
            // taken from the response. For friends the picture field is dropped.
            assertEquals("https://graph.facebook.com/42/picture?width=100&height=100", user.getString("photoUrl"));
            JSONObject friend = await(start("fb_loadAppFriends")).getJSONArray("data").getJSONObject(0);
            assertEquals("Ann", friend.getString("name"));
            assertEquals("https://graph.facebook.com/7/picture?width=100&height=100", friend.getString("photoUrl"));
            assertFalse(friend.has("picture"));
            assertEquals(2, asked.size());
            // The /me request carries the fields and ends with the access token. The friends
            // request asks for limit=50.
            assertTrue(asked.get(0), asked.get(0).startsWith("/me?fields=id,name,picture&"));
            assertTrue(asked.get(0), asked.get(0).endsWith("access_token=tok-42"));
            assertTrue(asked.get(1), asked.get(1).startsWith("/me/friends?") && asked.get(1).contains("limit=50"));

            // A 500 answer turns both loads into errors spelled "recieved empty object".
            fail[0] = true;
            assertEquals("fb_loadUser recieved empty object", await(start("fb_loadUser")).getString("error"));
            assertEquals("fb_loadAppFriends recieved empty object", await(start("fb_loadAppFriends")).getString("error"));
        } finally {
            System.clearProperty("facebook.graph.url");
            server.stop(0);
        }
    }
}
