/*
 * Removes one asset's entry from the cache journal by key, and reports a journal error through the
 * cache controller when the removal fails.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.utility.ErrorType
import com.draratix.android.sdk.utility.DraraTixLog

internal class RemoveAssetFromDiskJob(
    private val assetKey: String,
    private val cacheController: CacheController
) {

    suspend operator fun invoke() {
        DraraTixLog.d("Removing asset from disk with key: $assetKey")

        // A false result is the only failure signal, so a successful removal leaves just the debug
        // log.
        if (!cacheController.journal.removeAsset(assetKey)) {
            val error = "There was an error removing the asset with assetKey: $assetKey"
            DraraTixLog.e(error)
            cacheController.errorReporter.report(
                ErrorType.HYPRErrorTypeCacheJournal,
                error,
                4
            )
        }
    }
}
