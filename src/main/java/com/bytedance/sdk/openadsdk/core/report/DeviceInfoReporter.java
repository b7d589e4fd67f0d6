/*
 * Collects device, app and consent details into a JSON object, posts it (encrypted while
 * sEncryptEnabled is set) to a URL built by RequestUrlHelper, and passes the reply to a
 * ReportCallback. Whenever the device is offline or the reply can't be used, it calls the
 * callback's loadLocal instead. report throttles requests through the shared sLastReportTime and
 * queues the singleton itself on a single-thread executor, so run does the network work off the
 * caller's thread. In multi-process mode, sendTimeBroadcast sends type 1 with a time and
 * sendFlagBroadcast sends type 2, and ReportReceiver acts on those types. handleResult checks a
 * header signature before passing a status to ReportStatus.
 */
package com.bytedance.sdk.openadsdk.core.report;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bykv.vk.openvk.component.video.a.b.e;
import com.bykv.vk.openvk.component.video.api.utils.HashUtils;
import com.bytedance.sdk.component.b.a.l;
import com.bytedance.sdk.component.d.c.a_2;
import com.bytedance.sdk.component.net.NetResponse;
import com.bytedance.sdk.component.net.callback.NetCallback;
import com.bytedance.sdk.component.net.executor.NetExecutor;
import com.bytedance.sdk.component.net.executor.PostExecutor;
import com.bytedance.sdk.component.utils.EncryptUtils;
import com.bytedance.sdk.component.utils.FileUtils;
import com.bytedance.sdk.component.utils.Logger;
import com.bytedance.sdk.component.utils.SignUtils;
import com.bytedance.sdk.openadsdk.core.SdkSettings;
import com.bytedance.sdk.openadsdk.core.AppInfoUtils;
import com.bytedance.sdk.openadsdk.core.SdkRuntime;
import com.bytedance.sdk.openadsdk.net.NetworkManager;
import com.bytedance.sdk.openadsdk.request.RequestUrlHelper;
import com.bytedance.sdk.openadsdk.utils.NetworkUtils;
import com.bytedance.sdk.openadsdk.utils.ReportStats;
import com.bytedance.sdk.openadsdk.utils.SystemInfoUtils;
import com.bytedance.sdk.openadsdk.utils.DeviceInfoUtils;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.com.bytedance.overseas.sdk.id.DeviceIdProvider;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息上报
 */
public class DeviceInfoReporter implements Runnable {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built object;
     * the instance keeps its Context for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile DeviceInfoReporter sInstance;

    /**
     * Milliseconds of the last scheduled report. Starting at 0 lets the first non-forced report
     * pass, since now minus 0 is far above ten minutes.
     */
    private static final AtomicLong sLastReportTime = new AtomicLong(0);
    // 首次成功处理上报结果后置位
    private static volatile boolean sFirstReportHandled = false;
    /**
     * Read only by encryptIfNeeded; when false, the plain JSON is posted as is.
     */
    private static boolean sEncryptEnabled = true;

    /**
     * Never null after construction unless SdkRuntime.getConfig() itself returns null; it receives
     * either the parsed reply or a loadLocal call.
     */
    private final ReportCallback mCallback;
    private final Context mContext;
    /**
     * One thread, so reports queued close together run one after another, never in parallel.
     */
    private final Executor mExecutor;

    /**
     * A null callback falls back to the SDK config. Receiver registration failures are swallowed,
     * so construction itself can't fail there.
     */
    private DeviceInfoReporter(ReportCallback callback) {
        this.mCallback = callback != null ? callback : SdkRuntime.getConfig();
        this.mContext = SdkRuntime.getContext();
        this.mExecutor = Executors.newSingleThreadExecutor();

        // Runs once per process because the constructor is only reached through the singleton.
        if (MultiProcessUtils.isMultiProcess()) {
            try {
                IntentFilter filter = new IntentFilter(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""));
                mContext.registerReceiver(new ReportReceiver(), filter);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * The callback only matters on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static DeviceInfoReporter getInstance(ReportCallback callback) {
        if (sInstance == null) {
            synchronized (DeviceInfoReporter.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfoReporter(callback);
                }
            }
        }
        return sInstance;
    }

    private JSONObject encryptIfNeeded(JSONObject data) {
        return sEncryptEnabled ? EncryptUtils.encrypt(data) : data;
    }

    /**
     * 接收跨进程广播
     */
    private class ReportReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing type reads as -1, which matches neither branch, so such broadcasts do
            // nothing.
            if (intent == null) return;

            int type = intent.getIntExtra(com.bytedance.sdk.openadsdk.core.i.b.c.c1660098884717dc(""), -1);
            if (type == 1) {
                long time = intent.getLongExtra(com.bytedance.sdk.openadsdk.core.i.b.c.c1660098884717dc(""), -1);
                // A missing or non-positive time (default -1) is ignored, so a bad broadcast can't
                // reset the throttle.
                if (time > 0) sLastReportTime.set(time);
            } else {
                try {
                    // Type 2 makes this process load its local data after another process has
                    // handled a reply.
                    if (type == 2 && mCallback != null) {
                        mCallback.loadLocal();
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * True when the app id is null or empty; reporting is skipped in that case.
     */
    private boolean isTokenEmpty() {
        return TextUtils.isEmpty(SdkSettings.getInstance().getAppId());
    }

    /**
     * Integer.MIN_VALUE serves as an "absent" marker, so this is true if either key is stored. A
     * null context counts as true.
     */
    private static boolean hasPrefs(Context context) {
        if (context != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return (prefs.getInt(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""), Integer.MIN_VALUE) != Integer.MIN_VALUE)
                    || (prefs.getInt(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""), Integer.MIN_VALUE) != Integer.MIN_VALUE);
        }
        return true;
    }

    /**
     * Finds one preferences file and removes it; every error, including a missing data directory,
     * is swallowed.
     */
    public static void deleteLegacyPrefs() {
        try {
            Context c = SdkRuntime.getContext();
            int sdkInt = Build.VERSION.SDK_INT;
            // From API 24 the directory is under getDataDir. Earlier versions climb two parents
            // from a database path to reach the app data directory, then descend into a
            // subdirectory.
            File sharedDir = sdkInt >= Build.VERSION_CODES.N
                    ? new File(c.getDataDir(), a_2.a1660098884760dc(""))
                    : new File(c.getDatabasePath(com.bytedance.sdk.component.f.d.d.d1660098884735dc("")).getParentFile().getParentFile(),
                    com.bytedance.sdk.component.f.d.d.d1660098884735dc(""));
            File prefsFile = new File(sharedDir, com.bytedance.sdk.component.f.d.d.d1660098884735dc(""));
            // Nothing happens unless the path exists and is a plain file.
            if (!prefsFile.exists() || !prefsFile.isFile()) return;
            // Stripping the suffix from the file name gives the name the preferences API expects.
            String prefsName = prefsFile.getName().replace(a_2.a1660098884760dc(""), "");
            if (sdkInt >= Build.VERSION_CODES.N) {
                c.deleteSharedPreferences(prefsName);
            } else {
                // deleteSharedPreferences needs API 24, so older devices clear the entries through
                // the API and then delete the file directly.
                c.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().clear().apply();
                FileUtils.delete(prefsFile);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Returns -2 for a null context or when neither key exists, and -1 when only the other key
     * exists. Otherwise it returns the stored value.
     */
    public static int getStoredInt(Context c) {
        if (c == null || !hasPrefs(c)) return -2;
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getInt(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""), -1);
    }

    /**
     * Returns "" for a null context or a missing key.
     */
    public static String getStoredString(Context c) {
        if (c == null) return "";
        return PreferenceManager.getDefaultSharedPreferences(c)
                .getString(AdConfig.KEY_STORED_STRING, "");
    }

    /**
     * Example: last report at 1,000,000 ms and a call at 1,500,000 gives 500,000, below 600,000,
     * so only force proceeds.
     */
    public void report(boolean force) {
        try {
            if (isTokenEmpty()) return;

            long now = System.currentTimeMillis();
            if (force || now - sLastReportTime.get() >= 10 * 60 * 1000L) {
                // Stamped before the request runs, so a failed request still holds off the next
                // non-forced report for ten minutes.
                sLastReportTime.set(now);
                // Other processes adopt this time through their receivers and throttle against it
                // too.
                if (MultiProcessUtils.isMultiProcess()) sendTimeBroadcast(now);
                mExecutor.execute(this);
            }
        } catch (Throwable t) {
            Logger.error(l.l1660098884741dc(""), l.l1660098884741dc(""), t);
        }
    }

    public void refreshStats() {
        ReportStats.refresh();
    }

    public static void sendTimeBroadcast(long time) {
        // Skips non-positive times, matching the receiver, which would ignore them anyway.
        if (time > 0 && SdkRuntime.getContext() != null) {
            try {
                Intent i = new Intent();
                i.setAction(l.l1660098884741dc(""));
                i.putExtra(l.l1660098884741dc(""), 1);
                i.putExtra(l.l1660098884741dc(""), time);
                SdkRuntime.getContext().sendBroadcast(i);
            } catch (Throwable ignored) {
            }
        }
    }

    public static void sendFlagBroadcast() {
        if (SdkRuntime.getContext() != null) {
            try {
                Intent i = new Intent();
                i.setAction(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""));
                i.putExtra(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""), 2);
                SdkRuntime.getContext().sendBroadcast(i);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Any exception stops filling, so the fields after the failing put are left out. A partial
     * object is still returned, never null.
     */
    @NonNull
    private JSONObject buildReportData() {
        JSONObject data = new JSONObject();

        try {
            int initStatus = SdkSettings.getInstance().getInitStatus();
            Logger.debug(e.i(""),
                    e.i("") + SdkRuntime.getConfig().getDebugInfo());
            data.put(e.i(""), Build.MODEL);
            data.put(e.i(""), DeviceInfoUtils.getDeviceType());
            AdConfig adConfig =SdkRuntime.getConfig();
            // The device id and, below, the system info are added only when the config enables
            // their fields.
            if( adConfig.isFieldEnabled(e.i(""))){
                data.put(com.bytedance.sdk.component.d.d.d.d1660098884753dc(""), DeviceIdProvider.getInstance().getDeviceId());
            }
            data.put(e.i(""), initStatus);
            data.put(e.i(""), SdkSettings.getInstance().getConsentStatus());
            data.put(e.i(""), SdkSettings.getInstance().getDataStatus());
            Logger.info(e.i(""),
                    e.i("") + SdkSettings.getInstance().getConsentStatus());
            if(adConfig.isFieldEnabled(e.i(""))) {
                data.put(e.i(""), SystemInfoUtils.getSystemInfo());
            }
            data.put(e.i(""), DeviceInfoUtils.getScreenInfo(mContext));
            data.put(e.i(""), 1);
            data.put(e.i(""), 1);
            data.put(e.i(""), String.valueOf(Build.VERSION.RELEASE));
            data.put(e.i(""),e.i(""));
            data.put(e.i(""), AppInfoUtils.getAppVersion());
            data.put(e.i(""), DeviceInfoUtils.getLanguage());
            data.put(e.i(""), DeviceInfoUtils.getTimeZone());

            boolean notificationEnabled = DeviceInfoUtils.isNotificationEnabled();
            Logger.info(e.i(""),
                    e.i("") + notificationEnabled);
            // Encoded as 1 for enabled and 2 for disabled.
            data.put(e.i(""), notificationEnabled ? 1 : 2);

            data.put(e.i(""), DeviceInfoUtils.getCarrier());
            data.put(e.i(""), Build.MANUFACTURER);
            data.put(e.i(""), AppInfoUtils.getAppName(mContext));

            if (SdkSettings.getInstance() != null && SdkSettings.getInstance().getAppId() != null) {
                data.put(e.i(""), SdkSettings.getInstance().getAppId());
            }

            // Seconds, not milliseconds; the same value goes into the signed string below.
            long ts = System.currentTimeMillis() / 1000L;
            data.put(e.i(""), ts);
            String str;
            // The signed input is app id, then seconds, then a fixed suffix. For app id "123" and
            // ts 42 it starts "12342". Without an app id, the empty string is signed.
            if (SdkSettings.getInstance() != null && SdkSettings.getInstance().getAppId() != null ){
                str = SdkSettings.getInstance().getAppId().concat(String.valueOf(ts)).concat(e.i(""));
            }else {
                str="";
            }
            data.put(e.i(""), SignUtils.sign(str));
            data.put(e.i(""), getStoredString(mContext));
            data.put(e.i(""), getStoredInt(mContext));
            data.put(e.i(""), ReportStats.getCount());
            data.put(e.i(""), ReportStats.getTimestamp());
            data.put(e.i(""),
                    e.i(""));

        } catch (Exception ignored) {
        }

        return data;
    }

    /**
     * Status defaults to 1, and only a verified header can replace it. A missing header makes
     * valueOf throw, which also keeps 1.
     */
    private void handleResult(String decrypted, Map<String, String> header) {
        int status = 1;
        try {
            if (!TextUtils.isEmpty(decrypted) && header != null) {
                int parsedStatus = Integer.valueOf(header.get(com.bytedance.sdk.openadsdk.core.i.b.c.c1660098884717dc("")));
                long time = Long.valueOf(header.get(com.bytedance.sdk.openadsdk.core.i.b.c.c1660098884717dc("")));
                String sign = header.get(com.bytedance.sdk.openadsdk.core.i.b.c.c1660098884717dc(""));

                // Example: decrypted "{}", status 2, time 5 hashes "{}25", which is compared
                // without regard to case against the sign header.
                String expected = HashUtils.hash(decrypted + parsedStatus + time);
                // 仅在签名校验通过时采用返回的状态
                if (expected != null && expected.equalsIgnoreCase(sign)) status = parsedStatus;
            }
        } catch (Throwable ignored) {
        }
        ReportStatus.update(status);
    }

    /**
     * Offline, it loads local data at once. Online, the reply is handled asynchronously on the net
     * client's callback.
     */
    @Override
    public void run() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            try {
                mCallback.loadLocal();
            } catch (Throwable ignored) {
            }
        } else {
            // Rechecked because the app id may have changed between report and this run.
            if (isTokenEmpty()) return;

            Logger.info(com.bytedance.sdk.openadsdk.core.i.b.c.a.c$a1660098884702dc(""),
                    com.bytedance.sdk.openadsdk.core.i.b.c.a.c$a1660098884702dc(""));

            JSONObject data = buildReportData();

            // URL or header setup failures are swallowed, and the request is still sent.
            PostExecutor request = NetworkManager.getInstance().getNetClient().newPostExecutor();
            try {
                request.setUrl(RequestUrlHelper.buildUrl(request,
                        DeviceInfoUtils.getUrl(com.bytedance.sdk.openadsdk.core.i.b.c.a.c$a1660098884702dc(""))));
                request.addHeader(com.bytedance.sdk.openadsdk.core.i.b.c.a.c$a1660098884702dc(""), DeviceInfoUtils.getUserAgent());
            } catch (Exception ignored) {
            }

            request.setJson(encryptIfNeeded(data).toString());
            request.enqueue(new NetCallback() {
                @Override
                public void onResponse(NetExecutor call, NetResponse response) {
                    // A failed status, an empty body or unparseable JSON falls through to
                    // loadLocal at the end.
                    if (response != null && response.isSuccess() && !TextUtils.isEmpty(response.getBody())) {
                        String decrypted = null;
                        JSONObject json;
                        try {
                            json = new JSONObject(response.getBody());
                        } catch (JSONException e) {
                            e.printStackTrace();
                            json = null;
                        }
                        if (json != null) {
                            // Marker 3 means the useful payload is an encrypted field; json is
                            // replaced by its decrypted form.
                            if (json.optInt(com.bytedance.sdk.component.f.d.d.d1660098884735dc(""), -1) == 3) {
                                decrypted = EncryptUtils.decrypt(json.optString(com.bytedance.sdk.component.b.a.f.f1660098884741dc("")));
                                if (!TextUtils.isEmpty(decrypted)) {
                                    try {
                                        json = new JSONObject(decrypted);
                                    } catch (Throwable t) {
                                        Logger.error(com.bytedance.sdk.component.b.a.f.f1660098884741dc(""),
                                                com.bytedance.sdk.component.b.a.f.f1660098884741dc(""), t);
                                        // Clearing decrypted here sends a decrypted but
                                        // unparseable payload down the loadLocal path.
                                        decrypted = null;
                                    }
                                }
                                // An encrypted body that gives no settings loads the local ones instead.
                                if (TextUtils.isEmpty(decrypted)) {
                                    try {
                                        mCallback.loadLocal();
                                    } catch (Throwable ignored) {
                                    }
                                    return;
                                }
                            }
                            // For unencrypted replies decrypted is still null, so handleResult
                            // stores status 1.
                            try {
                                Map<String, String> header = response.getHeaders();
                                handleResult(decrypted, header);
                            } catch (Throwable ignored) {
                            }
                            try {
                                // Receives the decrypted object when the reply was encrypted,
                                // otherwise the raw body's JSON.
                                mCallback.handleResponse(json);
                                if (!sFirstReportHandled) {
                                    sFirstReportHandled = true;
                                }
                            } catch (Throwable ignored) {
                            }
                            // Sends type 2 so other processes load the data this one just handled.
                            if (MultiProcessUtils.isMultiProcess()) {
                                sendFlagBroadcast();
                            }
                            return;
                        }
                    }
                    try {
                        mCallback.loadLocal();
                    } catch (Throwable ignored) {
                    }
                }

                @Override
                public void onFailure(NetExecutor call, IOException e) {
                    // Network errors fall back to local data, the same as an unusable reply.
                    try {
                        mCallback.loadLocal();
                    } catch (Throwable ignored) {
                    }
                }
            });
        }

        // Runs in both branches except after the empty-token return, and before the asynchronous
        // reply arrives.
        refreshStats();
    }
}
