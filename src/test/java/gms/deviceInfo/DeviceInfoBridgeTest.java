/* DeviceInfo_* calls answer what the device reports. */
package gms.deviceInfo;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.graphics.*;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.*;
import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import java.util.TimeZone;
import nativegame.GameHarness;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

public class DeviceInfoBridgeTest extends GameHarness {
    /**
     * Calls DeviceInfo_<f> with empty params and returns its result field.
     */
    private static Object get(String f) throws Exception {
        return result("DeviceInfo_" + f, "{}").get("result");
    }

    @Test
    @Config(qualifiers = "de-rAT-large")
    public void answersWhatTheDeviceReports() throws Exception {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // 3221225472 bytes is 3 × 1024 × 1048576, answered as 3072 MiB.
        mi.totalMem = 3221225472L;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(mi);
        // 262144 available blocks at the shadow's 4096-byte block size come to 1073741824 bytes,
        // answered as 1024 MiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 300000, 262144, 262144);
        shadowOf(activity.getSystemService(TelephonyManager.class)).setNetworkOperatorName("Acme");
        ShadowBuild.setManufacturer("Maker");
        ShadowBuild.setModel("M1");
        ShadowBuild.setVersionRelease("14");
        // Asia/Kolkata is UTC+5:30, hence "+0530".
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        assertEquals(3072, get("getDeviceRam"));
        assertEquals(1024, get("getFreeSpace"));
        int used = (Integer) get("getUsedRam");
        // Used RAM varies per run, so it is only bounded: above zero and at most twice the JVM's
        // total memory in MiB, since * binds before >>.
        assertTrue(used > 0 && used <= 2 * Runtime.getRuntime().totalMemory() >> 20);
        assertEquals("Maker M1|14|de_AT|AT|de|Acme|+0530", get("getModel") + "|" + get("getSystemVersion") + "|"
                + get("getLocale") + "|" + get("getCountryCode") + "|" + get("getLanguageCode") + "|"
                + get("getCarrierName") + "|" + get("getTimeZone"));
        assertEquals(AppSet.getClient(activity).getAppSetIdInfo().getResult().getId(), get("getAppSetId"));
        assertEquals(AppsFlyerLib.getInstance().getAppsFlyerUID(activity), get("getAppsFlyerUID"));
        assertEquals(true, get("isTablet"));
    }

    @Test
    public void idfaIsTheSettingUnlessLimitedOrZeroedElsePlayServices() throws Exception {
        String play = AdvertisingIdClient.getAdvertisingIdInfo(activity).getId();
        idfa(null, 0, play);
        idfa("set-id", 0, "set-id");
        idfa("set-id", 1, play);
        idfa("set-id", 0, "set-id");
        idfa("00000000-0000", 0, play);
    }

    /**
     * Writes both secure settings and registers the functions again so the bridge reads them anew.
     * It then polls up to 250 × 20 ms, about 5 s, because the answer may change only after some
     * delay. A null setting writes nothing and just checks the current answer.
     */
    private void idfa(String setting, int limit, String expected) throws Exception {
        if (setting != null) {
            Settings.Secure.putInt(activity.getContentResolver(), "limit_ad_tracking", limit);
            Settings.Secure.putString(activity.getContentResolver(), "advertising_id", setting);
            DeviceInfoBridge.registerFunctions(activity);
        }
        for (int i = 0; i < 250 && !expected.equals(get("getIDFA")); i++) Thread.sleep(20);
        assertEquals(expected, get("getIDFA"));
    }

    @Test
    public void tabletNotchSideAndCutoutFollowTheScreen() throws Exception {
        assertEquals(false, get("isTablet"));
        // In landscape, rotation 90 puts the notch on the left and 270 does not.
        RuntimeEnvironment.setQualifiers("+land");
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setRotation(Surface.ROTATION_90);
        assertEquals(true, get("isNotchLeft"));
        display.setRotation(Surface.ROTATION_270);
        assertEquals(false, get("isNotchLeft"));
        // With safe insets right 84 and bottom 30, notchSize answers 84. With right 0 it answers 0
        // although bottom is still 30, so only the side inset counts.
        cutout(Insets.of(0, 0, 84, 30));
        assertEquals(84, get("notchSize"));
        assertEquals("{\"hasInsets\":true,\"bottom\":30,\"left\":0,\"right\":84,\"top\":0}",
                result("DeviceInfo_getSafeInsets", "{}").toString());
        cutout(Insets.of(0, 0, 0, 30));
        assertEquals(0, get("notchSize"));
    }

    /**
     * Copies the current insets state, adds a cutout with the given safe insets and a bounding
     * rect, and hands it to the insets controller. It then idles so the new insets are dispatched
     * before the caller asks.
     */
    private void cutout(Insets safe) {
        InsetsController ic = activity.getWindow().getDecorView().getViewRootImpl().getInsetsController();
        InsetsState state = new InsetsState(ic.getState(), true);
        state.setDisplayCutout(new DisplayCutout(safe, null, null, null, new Rect(0, 440, 320, 470)));
        ic.onStateChanged(state);
        idle();
    }
}
