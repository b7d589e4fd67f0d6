/*
 * Stand-in for Cocos2d-x's Cocos2dxActivity: the activity that hosts the game. onCreate remembers
 * the instance, which getContext answers; there is no GL thread here, so runOnGLThread runs the
 * task at once on the calling thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Cocos2dxActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public void runOnGLThread(Runnable task) {
        task.run();
    }
}
