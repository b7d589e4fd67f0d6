/*
 * Base of the tests that drive the app the way native code does: each test starts the app through
 * AppStart (manifest, TQApplication, AppActivity resumed and focused, Play services installed),
 * calls NativeBridge, and reads what native code received from the NativeGame stand-in.
 */
package nativegame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralvilor.tq.AppActivity;

import gms.nativeBridge.NativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    private static int nextCallbackId = 1000;
    private int mark;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startGame() {
        controller = AppStart.launch();
        activity = controller.get();
        clearReceived();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The whole reply of NativeBridge.call. */
    protected static JSONObject call(String name, String args) throws JSONException {
        return new JSONObject(NativeBridge.call(name, args));
    }

    /** The "result" object of a NativeBridge.call reply. */
    protected static JSONObject result(String name, String args) throws JSONException {
        return call(name, args).getJSONObject("result");
    }

    /** Calls callAsync (which must answer {}), idles, and answers the last callback with its id, or null. */
    protected JSONObject callAsync(String name, String args) throws JSONException {
        int id = ++nextCallbackId;
        assertEquals("{}", NativeBridge.callAsync(name, args, id));
        idle();
        List<JSONObject> answers = received("callback", String.valueOf(id));
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** Payloads native code received since the mark, of that kind ("callback", "event", "ndk") and name. */
    protected List<JSONObject> received(String kind, String name) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (NativeGame.Received r : NativeGame.since(mark)) {
            if (r.kind.equals(kind) && r.name.equals(name)) list.add(new JSONObject(r.json));
        }
        return list;
    }

    protected List<JSONObject> events(String name) throws JSONException {
        return received("event", name);
    }

    protected void clearReceived() {
        mark = NativeGame.received.size();
    }

    /** Messages a stand-in logged under the tag, oldest first. */
    protected static List<String> log(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) list.add(item.msg);
        return list;
    }
}
