/*
 * Copies a text value sent from the native side onto the system clipboard as plain text labelled
 * "GMS"; the reply is always an empty object.
 */
package gms.clipboard;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import gms.nativeBridge.NativeBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipboardBridge {
    public static void registerFunctions(Activity activity) {
        NativeBridge.registerFunction("Clipboard_set", args -> setClipboardText(activity, args));
    }

    private static JSONObject setClipboardText(Activity activity, JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // A missing "value" key throws JSONException here, so the clipboard is left unchanged
            // and the error is only printed.
            String value = args.getString("value");
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("GMS", value);
            clipboard.setPrimaryClip(clip);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return result;
    }
}
