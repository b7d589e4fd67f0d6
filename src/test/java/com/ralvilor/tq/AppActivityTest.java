/*
 * Checks AppActivity from the native side by feeding JSON calls through
 * AndroidNDKHelper.receiveCppMessage. After each call the test inspects the intents the activity
 * started, its window and network state, and what the harness recorded as sent back to native
 * code. Every injected call is followed by idle(), so work the activity posts has run before
 * anything is asserted. The helpers only read Robolectric shadows or harness logs and never change
 * the activity.
 */
package com.ralvilor.tq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.WindowManager;

import gms.easyndk.AndroidNDKHelper;
import gms.nativeBridge.NativeBridge;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import nativegame.AppStart;
import nativegame.GameHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

public class AppActivityTest extends GameHarness {
    /**
     * The params text is spliced into the message unquoted, so it must already be a JSON value
     * such as "{}".
     */
    private static void ndk(String method, String params) {
        AndroidNDKHelper.receiveCppMessage("{\"calling_method_name\":\"" + method + "\",\"calling_method_params\":" + params + "}");
        idle();
    }

    /**
     * Sends checkAppOpenFromNotification and returns what the harness logged under
     * "ndk"/"message", then clears that log. Each call therefore sees only answers to its own
     * request, which lets a second call in a row come back empty.
     */
    private List<JSONObject> opened() throws Exception {
        ndk("checkAppOpenFromNotification", "{}");
        List<JSONObject> list = received("ndk", "message");
        clearReceived();
        return list;
    }

    @Test
    public void notificationIdReachesNativeCodeOnce() throws Exception {
        ActivityController<AppActivity> c = AppStart.launch(new Intent().putExtra("notifId", 7));
        assertEquals("{\"calling_method_name\":\"openAppFromNotification\",\"calling_method_params\":{\"notifId\":7}}",
                opened().get(0).toString());
        assertTrue(opened().isEmpty());
        // After the id 7 is delivered once it is gone. A new intent with 9 followed by one without
        // any notifId still yields 9, so an intent lacking the extra does not erase the pending
        // id.
        c.newIntent(new Intent().putExtra("notifId", 9));
        c.newIntent(new Intent());
        assertEquals(9, opened().get(0).getJSONObject("calling_method_params").getInt("notifId"));
        assertTrue(opened().isEmpty());
    }

    /**
     * Takes the next started activity, requires it to be a chooser, and returns the intent wrapped
     * in EXTRA_INTENT. If nothing was started, the chooser is null and the test fails on
     * getAction.
     */
    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void sendReportMailsTheMessageWithTheAppVersion() {
        // The subject is passed under the key "tittle", and "Bug" shows up as subject=. The body
        // is the message, four encoded newlines, then "App Version: 1.0.0 (1)" (the versions
        // BuildDataBridgeTest reads) and three more newlines, all percent-encoded, for example a
        // space becomes %20.
        ndk("sendReport", "{\"to\":\"dev@example.com\",\"tittle\":\"Bug\",\"message\":\"It broke\"}");
        Intent mail = chosen();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:dev@example.com?subject=Bug&body=It%20broke%0A%0A%0A%0AApp%20Version%3A%201.0.0%20(1)%0A%0A%0A", mail.getData().toString());
    }

    @Test
    public void shareSendsTextAndACopyOfTheImage() throws Exception {
        // Without imagePath the share is text only, typed message/rfc822.
        ndk("share", "{\"title\":\"T\",\"text\":\"X\"}");
        Intent text = chosen();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("T", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("X", text.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("message/rfc822", text.getType());
        File image = File.createTempFile("shot", ".png");
        image.deleteOnExit();
        Files.write(image.toPath(), new byte[] {1, 2, 3});
        ndk("share", new JSONObject().put("title", "T").put("text", "X").put("imagePath", image.getPath()).toString());
        Intent withImage = chosen();
        File copy = new File(activity.getExternalCacheDir(), "share_image.png");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertEquals(Uri.parse("file://" + copy), withImage.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/png", withImage.getType());
        assertEquals("X", withImage.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * True as soon as the shadow ConnectivityManager holds any network callback.
     */
    private boolean monitored() {
        return !shadowOf(activity.getSystemService(ConnectivityManager.class)).getNetworkCallbacks().isEmpty();
    }

    private boolean screenKeptOn() {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Counts PlayBilling log lines that start with queryPurchases. The test compares counts before
     * and after each step because earlier startup may already have queried.
     */
    private int purchaseQueries() {
        int n = 0;
        for (String m : log("PlayBilling")) if (m.startsWith("queryPurchases")) n++;
        return n;
    }

    @Test
    public void resumeMonitorsKeepsScreenOnAndResumesPurchasesWhenFocused() {
        // Pause turns off both the network callback and the keep-screen-on flag. Resume turns them
        // back on and queries purchases exactly once.
        controller.pause();
        assertFalse(monitored() || screenKeptOn());
        int queries = purchaseQueries();
        controller.resume();
        assertTrue(monitored() && screenKeptOn());
        assertEquals(queries + 1, purchaseQueries());
        controller.stop();
        assertFalse(monitored() || screenKeptOn());
        // While the window has no focus, resume issues no purchase query. Regaining focus issues
        // it, which brings the count to queries + 2.
        controller.windowFocusChanged(false).resume();
        assertEquals(queries + 1, purchaseQueries());
        controller.windowFocusChanged(true);
        assertEquals(queries + 2, purchaseQueries());
    }

    @Test
    public void activityResultsReachFacebookAndTheOfferWall() throws Exception {
        // The async login answers "{}" at once. Cancelling the started login screen then delivers
        // "canceled" under callback id 7001.
        assertEquals("{}", NativeBridge.callAsync("fb_login", "{}", 7001));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals("canceled", received("callback", "7001").get(0).getString("result"));
        // Request code 900 is the one the offer wall opens ScreenActivity with in
        // AdvertiseAdapterTest. An OK result with null data still reports offer_wall_reward 0 and
        // logs a currency request with option false.
        activity.onActivityResult(900, Activity.RESULT_OK, null);
        idle();
        List<JSONObject> status = events("onAdvChangeStatus");
        assertEquals(0, status.get(status.size() - 1).getInt("offer_wall_reward"));
        assertTrue(log("FairBid").contains("currency request (option false)"));
    }
}
