/*
 * Stand-in for the DraraTix SDK's client error reporter: logs what it would send.
 */
package com.draratix.android.sdk.analytics

import android.util.Log
import com.draratix.android.sdk.utility.ErrorType

class ClientErrorController {
    fun report(type: ErrorType, message: String, severity: Int) {
        Log.e("DraraTixClientErrors", "$type ($severity): $message")
    }
}
