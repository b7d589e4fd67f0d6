/*
 * Keeps the screen on while the game is in front: acquire adds FLAG_KEEP_SCREEN_ON to the
 * activity's window and remembers the activity, and release clears the flag and forgets it.
 * Releasing with nothing acquired does nothing.
 */
package gms.ui;

import android.app.Activity;
import android.view.WindowManager;

public class UiHelper {
    private static Activity activity = null;

    public static void acquire(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UiHelper.activity = activity;
    }

    public static void release() {
        if (activity == null) return;
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        activity = null;
    }
}
