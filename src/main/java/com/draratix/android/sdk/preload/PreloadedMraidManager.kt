/*
 * Keeps preloaded MRAID web views keyed by placement name and acts as their removal listener,
 * sharing the supplied coroutine scope.
 */
package com.draratix.android.sdk.preload

import android.content.Context
import com.draratix.android.sdk.analytics.ClientErrorController
import com.draratix.android.sdk.utility.DraraTixLog
import kotlinx.coroutines.CoroutineScope

internal class PreloadedMraidManager(
    private val applicationContext: Context,
    private val mraidWebViews: MutableMap<String, MraidPreloadedWebView> = mutableMapOf(),
    private val clientErrorController: ClientErrorController,
    private val scope: CoroutineScope,
    private val mraidWebViewFactory: PreloadedWebViewFactory = MraidPreloadedWebViewFactory()
) : CoroutineScope by scope, MraidPreloadedWebView.PreloadedWebViewListener {

    /**
     * Cancels and clears the placement's page hold timer before removal so it cannot fire later.
     * The web view is destroyed only when asked, and an unknown placement turns every step into a
     * no-op.
     */
    override fun onRemoveRequested(placementName: String, destroyWebView: Boolean) {
        DraraTixLog.d("removing preloaded MRAID ad from set for $placementName")
        mraidWebViews[placementName]?.job?.cancel()
        mraidWebViews[placementName]?.job = null

        if (destroyWebView) {
            mraidWebViews[placementName]?.webView?.destroy()
        }
        mraidWebViews.remove(placementName)
    }
}
