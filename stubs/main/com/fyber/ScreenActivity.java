/*
 * Stand-in for the Fyber SDK's own screens (the offer wall, the test suite). Nothing can be shown
 * from the ad service here, so the screen finishes at once with RESULT_OK.
 */
package com.fyber;

import android.app.Activity;
import android.os.Bundle;

public class ScreenActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
