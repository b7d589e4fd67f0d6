/*
 * Exposes device, locale, display-cutout, memory, storage and identifier queries to the native
 * side. Each query is registered under a "DeviceInfo_" name and returns a JSON object, usually
 * with one "result" key. registerFunctions must run first: it starts a background thread that
 * fills the advertising id and an asynchronous App Set request that fills the app-set id. Both ids
 * are kept in static fields, and their getters read the fields as they stand, so calls made before
 * the lookups finish return empty strings. Most handlers catch only JSONException and print it.
 */
package gms.deviceInfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.appsflyer.AppsFlyerLib;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;

import gms.nativeBridge.NativeBridge;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoBridge {
    /**
     * Empty until fetchAdvertisingId stores an id; it stays empty when ad tracking is limited or
     * every lookup fails.
     */
    private static volatile String advertisingId = "";
    /**
     * Set from the App Set success listener; it stays empty if that task fails or never completes.
     */
    private static String appSetId = "";

    /**
     * The UID comes from the AppsFlyer SDK for this activity; only JSON errors are caught, so SDK
     * exceptions reach the caller.
     */
    private static JSONObject getAppsFlyerUid(Activity activity, JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", AppsFlyerLib.getInstance().getAppsFlyerUID(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject isTablet(Context context, JSONObject args) {
        // Masks out the screen-size bits and compares them to LARGE, so LARGE (3) and XLARGE (4)
        // count as tablets while SMALL (1) and NORMAL (2) do not.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        JSONObject result = new JSONObject();
        try {
            result.put("result", isTablet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject isNotchLeft(Context context, JSONObject args) {
        int screenOrientation = context.getResources().getConfiguration().orientation;
        int screenRotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // True only for a landscape configuration with the display rotated 90 degrees; a
        // ROTATION_270 landscape and every portrait rotation yield false.
        boolean isLand = ((screenOrientation == Configuration.ORIENTATION_LANDSCAPE)
                && (screenRotation == Surface.ROTATION_90));

        JSONObject result = new JSONObject();
        try {
            result.put("result", isLand);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the first non-zero safe inset among left, right and top, in pixels; the bottom inset
     * is never checked. Below API 28, or with no insets or cutout, the result is 0. For example,
     * insets left 0, right 84, top 0 give 84.
     */
    private static JSONObject getNotchSize(Activity activity, JSONObject args) {
        int px = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Root insets are null while the decor view is not attached, so an early call returns
            // 0.
            WindowInsets windowInsets =
                    (activity.getWindow() == null || activity.getWindow().getDecorView() == null) ?
                            null :
                            activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    if (displayCutout.getSafeInsetLeft() != 0) {
                        px = displayCutout.getSafeInsetLeft();
                    } else if (displayCutout.getSafeInsetRight() != 0) {
                        px = displayCutout.getSafeInsetRight();
                    } else if (displayCutout.getSafeInsetTop() != 0) {
                        px = displayCutout.getSafeInsetTop();
                    }
                }
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("result", px);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getSafeInsets(Activity activity, JSONObject args) {
        boolean hasInsets = false;
        int bottom = 0;
        int left = 0;
        int right = 0;
        int top = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Check if SDK is >=P before accessing DisplayCutout
            WindowInsets windowInsets =
                    (activity.getWindow() == null || activity.getWindow().getDecorView() == null) ?
                            null :
                            activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> boundingRects = displayCutout.getBoundingRects();
                    // hasInsets reports a cutout with at least one bounding rectangle; without
                    // one, all four sides stay 0.
                    if (boundingRects != null && boundingRects.size() != 0) {
                        hasInsets = true;
                        // Safe insets are in pixels for all four sides.
                        bottom = displayCutout.getSafeInsetBottom();
                        left = displayCutout.getSafeInsetLeft();
                        right = displayCutout.getSafeInsetRight();
                        top = displayCutout.getSafeInsetTop();
                    }
                }
            }
        }
        JSONObject result = new JSONObject();
        try {
            result.put("hasInsets", hasInsets);
            result.put("bottom", bottom);
            result.put("left", left);
            result.put("right", right);
            result.put("top", top);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getDeviceRam(Context context, JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(mi);

            // totalMem is in bytes; dividing twice by 1024 gives whole MiB, so 3221225472 bytes
            // becomes 3072.
            result.put("result", (int) (mi.totalMem / 1024 / 1024));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getFreeSpace(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long bytesAvailable = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            } else {
                bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
            }
            // 1048576 is 1024 × 1024, so the byte count becomes whole MiB: 4096-byte blocks ×
            // 262144 free blocks = 1073741824 bytes, reported as 1024.
            long megAvailable = bytesAvailable / 1048576;
            result.put("result", (int) megAvailable);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Sums the Java heap in use (total minus free) and the allocated native heap, each truncated
     * to whole MiB before adding. For example, 48 MiB plus 30.9 MiB yields 48 + 30 = 78. The
     * result is stored as a long, not an int as in the other memory handlers.
     */
    private static JSONObject getUsedRam(Runtime runtime, JSONObject args) {
        JSONObject result = new JSONObject();

        try {
            long javaTotalMemory = runtime.totalMemory();
            long javaFreeMemory = runtime.freeMemory();
            long nativeHeapAllocated = Debug.getNativeHeapAllocatedSize();

            long usedJavaMemory = (javaTotalMemory - javaFreeMemory) / (1024 * 1024);
            long usedNativeMemory = nativeHeapAllocated / (1024 * 1024);

            long usedRam = usedJavaMemory + usedNativeMemory;

            result.put("result", usedRam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getModel(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", Build.MANUFACTURER + " " + Build.MODEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getSystemVersion(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // The user-visible release string, such as "14", not the SDK level.
            result.put("result", Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getLocale(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            Locale localeDefault = Locale.getDefault();
            // toString joins language and country with an underscore, such as "en_US".
            result.put("result", localeDefault.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getCountryCode(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            Locale localeDefault = Locale.getDefault();
            // Empty string when the default locale carries no country.
            String countryCode = localeDefault.getCountry();
            result.put("result", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getLanguageCode(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            Locale localeDefault = Locale.getDefault();
            // Lower-case language code as Locale reports it, such as "en".
            String languageCode = localeDefault.getLanguage();
            result.put("result", languageCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Reads the advertising id from system settings first, then falls back to the Play services client.
    private static void fetchAdvertisingId(Activity activity) {
        try {
            ContentResolver cr = activity.getContentResolver();
            // Throws SettingNotFoundException when the setting is absent, which skips straight to
            // the Play services lookup.
            boolean optedOut = Settings.Secure.getInt(cr, "limit_ad_tracking") != 0;
            if (!optedOut) {
                // This local shadows the static field, hence the class-qualified assignment below.
                String advertisingId = Settings.Secure.getString(cr, "advertising_id");
                // A settings id containing "000000" is not stored, so the Play services client is
                // asked instead.
                if (advertisingId != null && !advertisingId.contains("000000")) {
                    DeviceInfoBridge.advertisingId = advertisingId;
                    return;
                }
            }
        } catch (Settings.SettingNotFoundException ignored) {
        }

        AdvertisingIdClient.Info adInfo = null;
        try {
            // This client call blocks, which is why the fetch runs on the thread started in
            // registerFunctions; any failure is only logged and leaves the stored id unchanged.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
        } catch (Exception e) {
            Log.i("DeviceInfo", e.toString());
        }
        // When the user limits ad tracking, the id keeps its previous value, normally empty.
        if (adInfo != null && !adInfo.isLimitAdTrackingEnabled()) {
            DeviceInfoBridge.advertisingId = adInfo.getId();
        }
    }

    public static void registerFunctions(Activity activity) {
        // Runs the id lookup off the calling thread; getIdfa may be called before it finishes.
        new Thread(() -> {
            loadAdvertisingId(activity);
        }).start();

        // Handlers that need only a Context get the application context; those that touch the
        // window, telephony or AppsFlyer keep the activity.
        Context context = activity.getApplicationContext();
        Runtime runtime = Runtime.getRuntime();

        try {
            // The listener fires later, and only on success; failures of the task itself are not
            // observed, and only exceptions thrown while starting the request are logged.
            AppSet.getClient(context).getAppSetIdInfo()
                    .addOnSuccessListener(info ->
                            storeAppSetId(info)
                    );
        } catch (Exception e) {
            Log.i("DeviceInfo AppSetId", e.toString());
        }

        // The native side must call these exact names; each one maps to a single handler.
        NativeBridge.registerFunction("DeviceInfo_getDeviceRam", args -> getDeviceRam(context, args));
        NativeBridge.registerFunction("DeviceInfo_getFreeSpace", args -> getFreeSpace(args));
        NativeBridge.registerFunction("DeviceInfo_getUsedRam", args -> getUsedRam(runtime, args));
        NativeBridge.registerFunction("DeviceInfo_getModel", args -> getModel(args));
        NativeBridge.registerFunction("DeviceInfo_getSystemVersion", args -> getSystemVersion(args));
        NativeBridge.registerFunction("DeviceInfo_getLocale", args -> getLocale(args));
        NativeBridge.registerFunction("DeviceInfo_getCountryCode", args -> getCountryCode(args));
        NativeBridge.registerFunction("DeviceInfo_getLanguageCode", args -> getLanguageCode(args));
        NativeBridge.registerFunction("DeviceInfo_getCarrierName", args -> getCarrierName(activity, args));
        NativeBridge.registerFunction("DeviceInfo_getTimeZone", args -> getTimeZone(args));
        NativeBridge.registerFunction("DeviceInfo_getIDFA", args -> getIdfa(args));
        NativeBridge.registerFunction("DeviceInfo_getAppSetId", args -> getAppSetId(args));
        NativeBridge.registerFunction("DeviceInfo_getAppsFlyerUID", args -> getAppsFlyerUid(activity, args));
        NativeBridge.registerFunction("DeviceInfo_isTablet", args -> isTablet(context, args));
        NativeBridge.registerFunction("DeviceInfo_isNotchLeft", args -> isNotchLeft(context, args));
        NativeBridge.registerFunction("DeviceInfo_notchSize", args -> getNotchSize(activity, args));
        NativeBridge.registerFunction("DeviceInfo_getSafeInsets", args -> getSafeInsets(activity, args));

    }

    private static void loadAdvertisingId(Activity activity) {
        fetchAdvertisingId(activity);
    }

    /**
     * Called from the success listener registered in registerFunctions.
     */
    private static void storeAppSetId(AppSetIdInfo info) {
        appSetId = info.getId();
    }

    private static JSONObject getCarrierName(Activity activity, JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
            // Without a telephony service the result is an empty string rather than a missing key.
            result.put("result", telephonyManager != null ? telephonyManager.getNetworkOperatorName() : "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getTimeZone(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // Only the instant is kept from this Calendar; the "Z" pattern then prints the
            // formatter's default time-zone offset, such as "+0530", not GMT.
            Date currentTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();
            SimpleDateFormat sdf = new SimpleDateFormat("Z");
            result.put("result", sdf.format(currentTime));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getIdfa(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // Returns whatever the background lookup has stored so far, possibly the initial empty
            // string.
            result.put("result", advertisingId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static JSONObject getAppSetId(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // Empty until the App Set success listener has run.
            result.put("result", appSetId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
