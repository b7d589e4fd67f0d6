/*
 * Stand-in for the DraraTix SDK's web view: a plain WebView.
 */
package com.draratix.android.sdk.webview

import android.content.Context
import android.webkit.WebView

class DraraTixWebView(context: Context) : WebView(context)
