/*
 * Creates the preloaded MRAID web view for a placement.
 */
package com.draratix.android.sdk.preload

import android.content.Context
import kotlinx.coroutines.CoroutineScope

internal interface PreloadedWebViewFactory {
    fun createPreloadedWebView(
        applicationContext: Context,
        placementName: String,
        pageHoldTimeout: Long,
        preloadedWebViewListener: MraidPreloadedWebView.PreloadedWebViewListener,
        scope: CoroutineScope
    ): MraidPreloadedWebView
}
