/*
 * Checks Clipboard_set through the harness. A value becomes the primary clip labelled GMS and the
 * call answers {"result":{}}. A later call without a value leaves the earlier text on the
 * clipboard.
 */
package gms.clipboard;

import static org.junit.Assert.assertEquals;

import android.content.ClipData;
import android.content.ClipboardManager;

import nativegame.GameHarness;

import org.junit.Test;

public class ClipboardBridgeTest extends GameHarness {
    @Test
    public void setPutsTheValueOnTheClipboardAndNoValueLeavesIt() throws Exception {
        assertEquals("{\"result\":{}}", call("Clipboard_set", "{\"value\":\"code 42\"}").toString());
        call("Clipboard_set", "{}");
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("GMS", clip.getDescription().getLabel());
        assertEquals("code 42", clip.getItemAt(0).getText());
    }
}
