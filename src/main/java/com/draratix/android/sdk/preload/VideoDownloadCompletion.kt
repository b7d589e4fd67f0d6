/*
 * Finishes a video download: a loaded asset marks the ad unit cached, a failed one is logged.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.api.data.AdUnitData
import com.draratix.android.sdk.utility.AssetResult
import com.draratix.android.sdk.utility.DraraTixLog

internal class VideoDownloadCompletion(
    private val assetResult: AssetResult,
    private val adUnitData: AdUnitData,
    cacheController: CacheController
) {
    fun complete() {
        when (assetResult) {
            is AssetResult.Success -> adUnitData.isCached = true
            is AssetResult.Failure ->
                DraraTixLog.e("Loading asset ${adUnitData.assetKey} failed: ${assetResult.reason}")
        }
    }
}
