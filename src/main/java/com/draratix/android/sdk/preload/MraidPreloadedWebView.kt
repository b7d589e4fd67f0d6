/*
 * Holds one placement's preloaded MRAID web view together with its ad data, page-ready flag and
 * page hold timer. The timer coroutine runs in the shared scope and waits the timeout. Unless it
 * is cancelled first, it then asks the listener to remove and destroy the placement.
 */
package com.draratix.android.sdk.preload

import android.content.Context
import com.draratix.android.sdk.api.data.AdData
import com.draratix.android.sdk.utility.DraraTixLog
import com.draratix.android.sdk.webview.DraraTixWebView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class MraidPreloadedWebView(
    applicationContext: Context,
    val placementName: String,
    val pageHoldTimeout: Long,
    val listener: PreloadedWebViewListener,
    val webView: DraraTixWebView,
    val scope: CoroutineScope,
): CoroutineScope by scope {

    fun startPageHoldTimer(pageHoldTimeout: Long) {
        // Restarting drops the earlier timer, so only one timer can fire.
        job?.cancel()
        // For example, starting at 1000 ms with a 500 ms timeout stores 1500.
        expirationTime = System.currentTimeMillis() + pageHoldTimeout
        job = launch { PageHoldTimerJob(pageHoldTimeout, this@MraidPreloadedWebView).invoke() }
    }

    internal interface PreloadedWebViewListener {
        /**
         * Called when the preloaded web view for this placement should be removed.
         */
        fun onRemoveRequested(placementName: String, destroyWebView: Boolean)
    }
    private class PageHoldTimerJob(private val timeout: Long, private val webView: MraidPreloadedWebView) {
        suspend operator fun invoke() {
            DraraTixLog.d("Starting Mraid Page Hold Timer for $timeout")
            delay(timeout)
            DraraTixLog.d("Mraid Page Hold Timer timeout.")
            webView.listener.onRemoveRequested(webView.placementName, true)
        }
    }

    var job: Job? = null
    /**
     * Stays -1 until a timer is first started.
     */
    var expirationTime = -1L
    var adData: AdData? = null
    var pageReady = false
}
