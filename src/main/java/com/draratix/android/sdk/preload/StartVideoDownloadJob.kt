/*
 * Starts loading an ad unit's video asset unless it is already cached. The load runs on the IO
 * dispatcher, and its result is then handed to VideoDownloadCompletion inside the cache
 * controller's scope context.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.api.data.AdUnitData
import com.draratix.android.sdk.utility.AssetResult
import com.draratix.android.sdk.utility.LoadAssetJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class StartVideoDownloadJob(
    private val adUnitData: AdUnitData,
    private val cacheController: CacheController
) {

    suspend operator fun invoke() {
        // A cached unit returns at once, so neither the load nor the completion step runs.
        when (adUnitData.isCached) {
            true -> return
            false -> {
                val assetKey = adUnitData.assetKey
                val assetResult: AssetResult = withContext(Dispatchers.IO) {
                    LoadAssetJob(assetKey, cacheController.diskAssetStore).runJob()
                }

                withContext(cacheController.scope.coroutineContext) {
                    VideoDownloadCompletion(assetResult, adUnitData, cacheController).complete()
                }
            }
        }
    }
}
