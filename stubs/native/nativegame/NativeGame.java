/*
 * Stand-in for the native (C++) game side of the bridges. Robolectric shadows NativeBridge's and
 * AndroidNDKHelper's native methods with the methods here (robolectric.properties names them), so
 * what Java sends to native code is kept, in order, and printed. It also plays native code for the
 * start: call, callAsync and NDK messages go in through the same Java entry points that the
 * engine uses.
 */
package nativegame;

import gms.easyndk.AndroidNDKHelper;
import gms.nativeBridge.NativeBridge;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame {
    /** One thing native code received: kind is "callback", "event" or "ndk". */
    public static class Received {
        public final String kind;
        public final String name;
        public final String json;

        Received(String kind, String name, String json) {
            this.kind = kind;
            this.name = name;
            this.json = json;
        }

        @Override
        public String toString() {
            return kind + " " + name + " " + json;
        }
    }

    public static final List<Received> received = new ArrayList<>();

    static synchronized void receive(String kind, String name, String json) {
        Received r = new Received(kind, name, json);
        received.add(r);
        System.out.println("native <- " + r);
    }

    /** Everything received since the given index, and the index to use next time. */
    public static synchronized List<Received> since(int from) {
        return new ArrayList<>(received.subList(from, received.size()));
    }

    @Implements(NativeBridge.class)
    public static class ShadowNativeBridge {
        @Implementation
        protected static void callback(int callbackId, String jsonArgs) {
            receive("callback", String.valueOf(callbackId), jsonArgs);
        }

        @Implementation
        protected static void nativeDispatchEvent(String name, String payload) {
            receive("event", name, payload);
        }
    }

    @Implements(AndroidNDKHelper.class)
    public static class ShadowAndroidNDKHelper {
        @Implementation
        protected static void nativeCallHandler(String json) {
            receive("ndk", "message", json);
        }
    }
}
