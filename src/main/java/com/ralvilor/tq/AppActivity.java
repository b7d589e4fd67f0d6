/*
 * Hosts the Cocos2d-x game activity and connects it to the native bridges. onCreate registers this
 * activity as the NDK message receiver, locks it to landscape, and initializes the Helpshift,
 * crash log, storage, Facebook, purchase, reachability, ad, notification and analytics helpers.
 * The lifecycle callbacks start and stop network monitoring and the UI helper, and purchases
 * resume only once the activity is both resumed and focused. A notification id from the launching
 * intent, or from a later one, is held until checkAppOpenFromNotification reports it to native
 * code.
 */
package com.ralvilor.tq;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;

import com.helpshift.HelpshiftBridge;
import com.vizorapps.charmbrook.R;

import gms.adv.AdvertiseAdapter;
import gms.clipboard.ClipboardBridge;
import gms.crashlyticsLog.CrashlyticsLogBridge;
import gms.deviceInfo.DeviceInfoBridge;
import gms.easyndk.AndroidNDKHelper;
import gms.facebook.FacebookBridge;
import gms.market.MarketHelper;
import gms.nativeBridge.NativeBridge;
import gms.netstate.NetStateMonitor;
import gms.notifications.NotificationScheduler;
import gms.purchases.PurchasesService;
import gms.statistics.AnalyticsSender;
import gms.internetReachability.NetworkReachability;
import gms.buildData.BuildDataBridge;
import gms.secureStorage.SecureStorage;
import gms.ui.UiHelper;
import gms.uuid.UuidBridge;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    static private String TAG = "SMA";

    /**
     * Holds the pending notification id, or -1 when none is pending.
     */
    private int lastNotificationId = -1;

    /**
     * Sends any pending id to native code as openAppFromNotification and then resets it, so each
     * launch from a notification is reported at most once. The argument is unused.
     */
    public void checkAppOpenFromNotification(JSONObject jsonObject) {
        if (lastNotificationId != -1) {
            JSONObject json = new JSONObject();
            try {
                json.put("notifId", lastNotificationId);
                lastNotificationId = -1;
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AndroidNDKHelper.sendMessageWithParameters("openAppFromNotification", json);
        }
    }

    /**
     * Opens an email chooser addressed to "to", with the subject taken from "tittle". The body is
     * the optional message, blank lines, and then the version name and code, for example "App
     * Version: 1.2 (12)".
     */
    public void sendReport(JSONObject jsonObject){
        PackageInfo pInfo = null;
        try {
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(Intent.ACTION_SENDTO);

        try {
            String message = "";
            if (jsonObject.has("message")) {
                message = jsonObject.getString("message");
            }
            message += "\n\n\n\n";
            message += "App Version: ";
            // Stays UnDef when the package info lookup above failed.
            String version = "UnDef";
            if (pInfo != null) {
                version = pInfo.versionName + " (" + pInfo.versionCode + ")";
            }
            message += version;
            message += "\n\n\n";

            intent.setData(Uri.parse(
                    "mailto:" + jsonObject.getString("to") +

                    "?subject=" + Uri.encode(jsonObject.getString("tittle")) +
                    "&body=" + Uri.encode(message)));
        } catch (JSONException e) {
            // If "to" or "tittle" is missing, the intent has no data but the chooser below still
            // opens.
            e.printStackTrace();
        }

        startActivity(Intent.createChooser(intent, "Send email:"));
    }

    /**
     * Shares a title and text as an email-type message. When imagePath is given, it first copies
     * the image into the external cache and sends it as a PNG stream.
     */
    public void share(JSONObject jsonObject) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        try {
            intent.putExtra(Intent.EXTRA_SUBJECT, jsonObject.getString("title"));
            intent.putExtra(Intent.EXTRA_TEXT, jsonObject.getString("text"));
            intent.setType("message/rfc822");

            if (jsonObject.has("imagePath")) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                File media = new File(jsonObject.getString("imagePath"));
                File cacheDir = Cocos2dxActivity.getContext().getExternalCacheDir();
                // Uses a fixed name, so each share overwrites the previous copy.
                File shareFile = new File(cacheDir, "share_image.png");
                // Try-with-resources closes both channels, and the copy starts at offset 0 for the
                // source's full size.
                try (FileChannel src = new FileInputStream(media).getChannel(); FileChannel dst = new FileOutputStream(shareFile).getChannel()) {
                    src.transferTo(0, src.size(), dst);
                }
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + shareFile));

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setType("image/png");
            }
        } catch (Exception e) {
            // Any failure, such as a missing key or an IO error, is only logged, and the chooser
            // still opens with whatever extras were already set.
            e.printStackTrace();
        }

        startActivity(Intent.createChooser(intent, "Share"));
    }

    //********LifeCircle********
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        lastNotificationId = getIntent().getIntExtra("notifId", -1); // Catch first launched intent
        super.onCreate(savedInstanceState);
        // Lets native code deliver its messages to methods of this activity.
        AndroidNDKHelper.setNDKReceiver(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        HelpshiftBridge.install(this, "studio.helpshift.example",
            "YOUR_HELPSHIFT_APP_ID");
        CrashlyticsLogBridge.registerFunctions();
        NativeBridge.init(this);
        SecureStorage.register(this);
        BuildDataBridge.registerFunctions(this);
        DeviceInfoBridge.registerFunctions(this);
        ClipboardBridge.registerFunctions(this);
        FacebookBridge.register(this);
        PurchasesService.initialize(this);
        MarketHelper.registerNativeFunctions(this);
        NetworkReachability.init(this);
        UuidBridge.registerFunctions(this);

        AdvertiseAdapter.start(this.getString(R.string.fairbid_app_id), this, false);
        try {
            // The manifest meta-data supplies the game name for notifications and the analytics
            // configuration.
            Bundle bundle = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
            NotificationScheduler.init(this, AlarmReceiver.class, bundle.getString("com.glera.game_name"));
            AnalyticsSender.initialize(this, bundle);
            // Fetches a token only when the Play Services check passes, and drops empty tokens
            // instead of sending them to analytics.
            if (NotificationScheduler.checkPlayServices()) {
                NotificationScheduler.fetchToken(token ->
                {
                    if (token.isEmpty()) {
                        return;
                    }
                    AnalyticsSender.updateUninstallToken(this, token);
                });
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AnalyticsSender.onNewIntent(this, intent);
        // Makes later getIntent calls return this newest intent.
        setIntent(intent);

        // Keeps the earlier pending id when the new intent carries none.
        lastNotificationId = intent.getIntExtra("notifId", lastNotificationId);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Network monitoring and the UI helper are released here and reacquired in onResume.
        NetworkReachability.stopMonitoring(this);
        UiHelper.release();
        PurchasesService.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        NetworkReachability.startMonitoring(this);
        UiHelper.acquire(this);
        // May do nothing if the window isn't focused yet; onWindowFocusChanged retries once focus
        // arrives.
        resumePurchase();
    }

    @Override
    public void onStop() {
        super.onStop();
        NetStateMonitor.unregister(this);
        NetworkReachability.stopMonitoring(this);
        UiHelper.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FacebookBridge.onActivityResult(requestCode, resultCode, data);
        // Only results with request code 900 trigger an offer wall currency request.
        if (requestCode == 900)
            AdvertiseAdapter.requestOfferWallCurrency();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        resumePurchase();
    }

    public void resumePurchase() {
        // Gaining focus while paused still resumes nothing from onResume, because this check runs
        // only from the two callbacks above.
        if (hasWindowFocus())
            PurchasesService.onResume();
    }
}
