/*
 * Builds the JavaScript-backed VastCacheUpdater around the given engine.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.core.js.JsEngine

internal fun createVastCacheUpdater(jsEngine: JsEngine) = JsVastCacheUpdater(jsEngine)
