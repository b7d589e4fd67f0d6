/*
 * Stand-in for the DraraTix SDK's JavaScript engine. The engine is the host's, so the script is logged.
 */
package com.draratix.android.sdk.core.js

import android.util.Log

class JsEngine {
    fun evaluate(script: String) {
        Log.d("DraraTixJsEngine", script)
    }
}
