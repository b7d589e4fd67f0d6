/*
 * Updates the VAST cache state kept for an ad id.
 */
package com.draratix.android.sdk.preload

internal interface VastCacheUpdater {
    suspend fun updateVastCacheState(adId: String)
}
