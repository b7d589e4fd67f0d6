/*
 * Tracks which asset keys are cached: a key is cached while its file is in the disk store.
 */
package com.draratix.android.sdk.preload

internal class CacheJournal(private val store: DiskAssetStore) {
    /** True when the key's asset was there and is now gone. */
    fun removeAsset(key: String) = store.fileFor(key).delete()
}
