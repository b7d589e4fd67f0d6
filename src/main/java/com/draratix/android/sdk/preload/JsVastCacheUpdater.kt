/*
 * Forwards a VAST cache state update for an ad id to the JavaScript engine as a script call.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.core.js.JsEngine
import org.json.JSONObject

internal class JsVastCacheUpdater(private val jsEngine: JsEngine): VastCacheUpdater {

    override suspend fun updateVastCacheState(adId: String) {
        jsEngine.evaluate("HYPRRequestParameterManager.updateVastCacheState(${JSONObject.quote(adId)});")
    }
}
