/*
 * Marks a preloaded MRAID web view's page as ready when invoked, and logs its placement name.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.utility.DraraTixLog

internal class PageReadyCallback(private val webView: MraidPreloadedWebView): () -> Unit {
    override fun invoke() {
        DraraTixLog.d("pageReady called for Preloaded Mraid ${webView.placementName}")
        webView.pageReady = true
    }
}
