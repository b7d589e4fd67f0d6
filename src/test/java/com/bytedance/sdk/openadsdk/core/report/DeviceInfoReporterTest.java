/*
 * DeviceInfoReporter as the Pangle SDK calls it: the device report posted to a report server on
 * 127.0.0.1, the server's answer handed to the callback, and the local settings as fallback.
 */
package com.bytedance.sdk.openadsdk.core.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.bytedance.sdk.openadsdk.core.SdkRuntime;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric supplies the application context and the shadows used for ConnectivityManager and
 * the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoReporterTest {
    /**
     * Every request gets this body; its one field x is 0, which AdConfig.isFieldEnabled reads as
     * off.
     */
    private static final String ANSWER = "{\"x\":0}";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The server thread appends here, so a thread-safe list lets the test read it.
     */
    private final List<String> posted = new CopyOnWriteArrayList<>();
    /**
     * Callback calls land here: "local" for loadLocal, the JSON text for handleResponse; next()
     * waits on it.
     */
    private final BlockingQueue<String> got = new LinkedBlockingQueue<>();
    private final ReportCallback callback = new ReportCallback() {
        public void loadLocal() { got.add("local"); }
        public void handleResponse(JSONObject json) { got.add(json.toString()); }
    };
    /**
     * volatile because the test changes it, for example to 500, while the server thread reads it.
     */
    private volatile int code = 200;
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        SdkRuntime.init(context, "app1");
        // Starts every test with no singleton and a last report time of 0, so the first unforced
        // report is not held back.
        reset(0);
        // Port 0 lets the system pick a free port, which setUp then reads back for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Stores the method and body as one string, for example "POST{...}", which the tests
            // split at index 4.
            posted.add(exchange.getRequestMethod() + new String(exchange.getRequestBody().readAllBytes()));
            // ANSWER is ASCII, so its length equals its byte count and matches the declared
            // content length.
            exchange.sendResponseHeaders(code, ANSWER.length());
            exchange.getResponseBody().write(ANSWER.getBytes());
            exchange.close();
        });
        server.start();
        System.setProperty("pangle.report.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/report");
    }

    @After
    public void tearDown() throws Exception {
        server.stop(0);
        System.clearProperty("pangle.report.url");
        // The multi-process flag is static, so it is reset here to keep it from reaching the next
        // test.
        MultiProcessUtils.setMultiProcess(false);
        reset(0);
    }

    /** Drops the singleton (stopping its worker) and sets the last report time. */
    private static void reset(long lastReport) throws Exception {
        Field instance = DeviceInfoReporter.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Field executor = DeviceInfoReporter.class.getDeclaredField("mExecutor");
            executor.setAccessible(true);
            ((ExecutorService) executor.get(instance.get(null))).shutdown();
            instance.set(null, null);
        }
        Field last = DeviceInfoReporter.class.getDeclaredField("sLastReportTime");
        last.setAccessible(true);
        ((AtomicLong) last.get(null)).set(lastReport);
    }

    /** The next call the callback got, idling the main looper for broadcasts; null after 5 s. */
    private String next() throws InterruptedException {
        // Up to 100 rounds of a 50 ms poll, about 5 s in all; idling the main looper first
        // delivers broadcasts queued there.
        String call = null;
        for (int i = 0; i < 100 && call == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            call = got.poll(50, TimeUnit.MILLISECONDS);
        }
        return call;
    }

    @Test
    public void reportPostsAndHandsServerAnswerToCallback() throws Exception {
        // -2 is what getStoredInt answers before any report has stored a status.
        assertEquals(-2, DeviceInfoReporter.getStoredInt(context));
        DeviceInfoReporter.getInstance(callback).report(true);
        assertEquals(ANSWER, next());
        assertEquals(1, posted.size());
        assertEquals("POST", posted.get(0).substring(0, 4));
        // Builds a JSONObject from the posted body, which throws and fails the test unless the
        // body is valid JSON.
        new JSONObject(posted.get(0).substring(4));
        // A successful post leaves 1 as the stored status.
        assertEquals(1, DeviceInfoReporter.getStoredInt(context));
    }

    @Test
    public void loadsLocalWithoutNetworkOrWhenPostFails() throws Exception {
        ConnectivityManager cm = context.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the reporter falls back to loadLocal and posts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        DeviceInfoReporter reporter = DeviceInfoReporter.getInstance(callback);
        reporter.report(true);
        assertEquals("local", next());
        assertEquals(0, posted.size());
        shadowOf(cm).setActiveNetworkInfo(network);
        // A 500 answer also falls back; the stopped server below does so through a failed
        // connection.
        code = 500;
        reporter.report(true);
        assertEquals("local", next());
        server.stop(0);
        reporter.report(true);
        assertEquals("local", next());
        // None of the three failures stored a status, so it is still -2.
        assertEquals(-2, DeviceInfoReporter.getStoredInt(context));
    }

    @Test
    public void unforcedReportWaitsTenMinutes() throws Exception {
        // 590 s since the last report is under ten minutes, so an unforced report sends nothing
        // within 500 ms.
        reset(System.currentTimeMillis() - 590_000);
        DeviceInfoReporter.getInstance(callback).report(false);
        assertNull(got.poll(500, TimeUnit.MILLISECONDS));
        // At 600 s the wait is over and the report posts; reset also dropped the singleton, so a
        // new one is built.
        reset(System.currentTimeMillis() - 600_000);
        DeviceInfoReporter.getInstance(callback).report(false);
        assertEquals(ANSWER, next());
        assertEquals(1, posted.size());
    }

    @Test
    public void adConfigKeepsHandledSettingsAndLoadsThemBack() throws Exception {
        assertEquals("", DeviceInfoReporter.getStoredString(context));
        // With a null callback only the stored string shows the outcome, so the loop waits up to
        // about 5 s for it.
        DeviceInfoReporter.getInstance(null).report(true);
        for (int i = 0; i < 100 && DeviceInfoReporter.getStoredString(context).isEmpty(); i++) Thread.sleep(50);
        assertEquals(ANSWER, DeviceInfoReporter.getStoredString(context));
        DeviceInfoReporter.deleteLegacyPrefs();
        AdConfig config = new AdConfig();
        config.loadLocal();
        assertEquals(ANSWER, config.getDebugInfo());
        // x is 0 in the loaded settings, so the field reads as off.
        assertFalse(config.isFieldEnabled("x"));
        assertEquals(1, DeviceInfoReporter.getStoredInt(context));
        // A null context gives the defaults, -2 and the empty string.
        assertEquals(-2, DeviceInfoReporter.getStoredInt(null));
        assertEquals("", DeviceInfoReporter.getStoredString(null));
    }

    @Test
    public void multiProcessFlagBroadcastRunsLoadLocal() throws Exception {
        // With the flag set, the answer comes first and a broadcast then causes loadLocal; next()
        // idles the main looper to deliver it.
        MultiProcessUtils.setMultiProcess(true);
        DeviceInfoReporter.getInstance(callback).report(true);
        assertEquals(ANSWER, next());
        assertEquals("local", next());
    }
}
