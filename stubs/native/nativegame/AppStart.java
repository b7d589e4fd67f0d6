/*
 * The start: stands in for the device and the engine that would launch the game. Under
 * Robolectric it installs the Play services package, as on a real device, starts the app through
 * its manifest (TQApplication, then AppActivity through create, start and resume), and then plays
 * native code: it reads a calls file (the -Dcalls property, else stubs/native/calls.txt), one call
 * a line, and prints each reply and everything native code receives.
 *
 * A line is "call NAME JSON" (NativeBridge.call), "prepare NAME JSON" (callWithPrepare),
 * "async NAME JSON" (callAsync, with a new callback id) or "ndk METHOD JSON" (a message from
 * native code to a method of AppActivity through AndroidNDKHelper). Lines starting with # are
 * skipped. Run it with: mvn -B test -Dtest=AppStart
 */
package nativegame;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.ralvilor.tq.AppActivity;

import gms.easyndk.AndroidNDKHelper;
import gms.nativeBridge.NativeBridge;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
    /** Installs Play services and launches AppActivity, resumed and focused. */
    public static ActivityController<AppActivity> launch() {
        return launch(null);
    }

    /** The same, launched with the given intent (null: the plain launcher intent). */
    public static ActivityController<AppActivity> launch(Intent intent) {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void run() throws Exception {
        launch();
        int callbackId = 0;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "stubs/native/calls.txt")))) {
            String[] parts = line.trim().split("\\s+", 3);
            if (parts[0].isEmpty() || parts[0].startsWith("#")) continue;
            String args = parts.length > 2 ? parts[2] : "{}";
            System.out.println("native -> " + line.trim());
            switch (parts[0]) {
                case "call":
                    System.out.println("reply: " + NativeBridge.call(parts[1], args));
                    break;
                case "prepare":
                    System.out.println("reply: " + NativeBridge.callWithPrepare(parts[1], args));
                    break;
                case "async":
                    System.out.println("reply: " + NativeBridge.callAsync(parts[1], args, ++callbackId) + " (callback id " + callbackId + ")");
                    break;
                case "ndk":
                    AndroidNDKHelper.receiveCppMessage(new JSONObject()
                            .put("calling_method_name", parts[1])
                            .put("calling_method_params", new JSONObject(args)).toString());
                    break;
                default:
                    System.out.println("unknown kind of call: " + parts[0]);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
