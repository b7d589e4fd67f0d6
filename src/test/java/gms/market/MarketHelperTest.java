/* Native code opens the store page and asks for a review. */
package gms.market;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import nativegame.GameHarness;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MarketHelperTest extends GameHarness {
    private static final String WEB = "http://play.google.com/store/apps/details?id=com.vizorapps.charmbrook";

    /**
     * Returns null when no activity was started, otherwise the intent's action and data.
     */
    private String open() throws Exception {
        assertEquals("{}", result("Market_open", "{}").toString());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        return opened == null ? null : opened.getAction() + " " + opened.getDataString();
    }

    @Test
    public void opensTheStorePageAndReviews() throws Exception {
        assertEquals("android.intent.action.VIEW market://details?id=com.vizorapps.charmbrook", open());
        assertEquals("{\"successful\":true}", callAsync("Market_asyncAskForReview", "{}").toString());
    }

    @Test
    public void withoutAStoreTheWebPageOpens() throws Exception {
        // With activity checking on, only resolvable intents start. With no store and no browser
        // nothing opens. Once a browser resolves the http details page, that page opens instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertNull(open());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "web";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        assertEquals("android.intent.action.VIEW " + WEB, open());
    }

    @Test
    public void reviewWithoutPlayServicesFailsAndOffersTheFix() throws Exception {
        // Without the Play services package the review answers an error and shows an alert dialog.
        shadowOf(activity.getPackageManager()).removePackage("com.google.android.gms");
        assertEquals("Play services is unavailable",
                callAsync("Market_asyncAskForReview", "{}").getString("error"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
