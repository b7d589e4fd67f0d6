/*
 * Creates MraidPreloadedWebView instances, passing the caller's settings straight through. Each
 * one gets a new DraraTixWebView built from the application context, so views made here never share
 * a web view.
 */
package com.draratix.android.sdk.preload

import android.content.Context
import com.draratix.android.sdk.webview.DraraTixWebView
import kotlinx.coroutines.CoroutineScope

internal class MraidPreloadedWebViewFactory : PreloadedWebViewFactory{
    override fun createPreloadedWebView(
        applicationContext: Context,
        placementName: String,
        pageHoldTimeout: Long,
        preloadedWebViewListener: MraidPreloadedWebView.PreloadedWebViewListener,
        scope: CoroutineScope
    ) = MraidPreloadedWebView(
        applicationContext,
        placementName,
        pageHoldTimeout,
        preloadedWebViewListener,
        DraraTixWebView(applicationContext),
        scope)
}
