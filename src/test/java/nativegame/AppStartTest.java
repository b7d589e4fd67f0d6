/*
 * Tests launch the app through its manifest and check that it runs TQApplication, that a sync call
 * answers the installed version name, that an unknown function answers a "not found" error, and
 * that an async review request reports success.
 */
package nativegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;

import com.ralvilor.tq.TQApplication;

import org.json.JSONObject;
import org.junit.Test;

public class AppStartTest extends GameHarness {
    @Test
    public void appStartsThroughItsManifestAndAnswersNativeCalls() throws Exception {
        assertTrue(activity.getApplication() instanceof TQApplication);
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals(versionName, result("BuildData_getVersionName", "{}").getString("result"));
        assertEquals("NativeBridge Nope not found", call("Nope", "{}").getString("error"));
        JSONObject review = callAsync("Market_asyncAskForReview", "{}");
        assertTrue(review.getBoolean("successful"));
    }
}
