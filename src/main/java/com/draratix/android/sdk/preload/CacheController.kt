/*
 * Holds what the cache jobs share: the journal, the disk store, the error reporter and the scope.
 */
package com.draratix.android.sdk.preload

import com.draratix.android.sdk.analytics.ClientErrorController
import kotlinx.coroutines.CoroutineScope

internal class CacheController(
    val diskAssetStore: DiskAssetStore,
    val errorReporter: ClientErrorController,
    val scope: CoroutineScope,
    val journal: CacheJournal = CacheJournal(diskAssetStore)
)
