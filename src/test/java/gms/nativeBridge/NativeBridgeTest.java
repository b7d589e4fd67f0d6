/*
 * Tests call NativeBridge as native code would: sync calls reply with a "result" or "error"
 * object, async calls reply {} at once and answer later by callback under the caller's id, and
 * events and GL work go through the running activity.
 */
package gms.nativeBridge;

import static org.junit.Assert.*;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import nativegame.GameHarness;

import org.json.JSONObject;
import org.junit.Test;

public class NativeBridgeTest extends GameHarness {
    @Test
    public void nativeThreadCallsGetALooperOnce() throws Exception {
        // Creating a Handler needs a Looper on the calling thread, so this function succeeds on
        // the new thread only if callWithPrepare prepared one.
        NativeBridge.registerFunction("T_handler", a -> { new Handler(); return new JSONObject(); });
        String[] replies = new String[2];
        Thread t = new Thread(() -> {
            replies[0] = NativeBridge.callWithPrepare("T_handler", "{}");
            // A second callWithPrepare on the same thread must not prepare again, since
            // Looper.prepare throws when the thread already has a Looper.
            replies[1] = NativeBridge.callWithPrepare("BuildData_getVersionCode", "{}");
        });
        t.start();
        t.join(5000);
        assertEquals("{\"result\":{}}", replies[0]);
        assertEquals("1", new JSONObject(replies[1]).getJSONObject("result").getString("result"));
    }

    @Test
    public void failuresAnswerNativeCodeWithErrors() throws Exception {
        NativeBridge.registerFunction("T_throw", a -> { throw new IllegalStateException("boom"); });
        NativeBridge.registerAsyncFunction("T_athrow", (a, cb) -> { throw new IllegalStateException("boom"); });
        assertEquals("NativeBridge T_throw call error: boom", call("T_throw", "{}").getString("error"));
        assertTrue(call("Clipboard_set", "not json").getString("error").startsWith("NativeBridge Clipboard_set call error: "));
        // An async call that fails replies with its error at once instead of {}.
        assertEquals("{\"error\":\"NativeBridge Nope not found\"}", NativeBridge.callAsync("Nope", "{}", 1));
        assertEquals("{\"error\":\"NativeBridge T_athrow call error: boom\"}", NativeBridge.callAsync("T_athrow", "{}", 2));
        idle();
        // Neither failed call also sends a callback, so native code hears of each failure only
        // once.
        assertTrue(received("callback", "1").isEmpty() && received("callback", "2").isEmpty());
    }

    @Test
    public void laterAsyncResultsReachTheirOwnCaller() throws Exception {
        List<NativeBridge.NativeFunctionCallback> held = new ArrayList<>();
        NativeBridge.registerAsyncFunction("T_later", (a, cb) -> held.add(cb));
        assertEquals("{}", NativeBridge.callAsync("T_later", "{}", 501));
        assertEquals("{}", NativeBridge.callAsync("T_later", "{}", 502));
        // Answering the second call first shows each callback keeps its own id rather than the
        // latest one.
        held.get(1).call(new JSONObject().put("n", 2));
        held.get(0).call(new JSONObject().put("n", 1));
        assertEquals(1, received("callback", "501").get(0).getInt("n"));
        assertEquals(2, received("callback", "502").get(0).getInt("n"));
    }

    @Test
    public void eventsAndGlWorkGoThroughTheGameActivity() throws Exception {
        NativeBridge.dispatchEvent("T_event", new JSONObject().put("a", 1));
        assertEquals(1, events("T_event").get(0).getInt("a"));
        boolean[] ran = new boolean[1];
        NativeBridge.runOnGLThread(() -> ran[0] = true);
        // The flag is already set when runOnGLThread returns, with no idle in between.
        assertTrue(ran[0]);
        for (String m : log("NativeBridge")) assertFalse(m, m.startsWith("runOnGLThread"));
    }
}
