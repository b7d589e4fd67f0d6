/*
 * Stand-in for the DraraTix SDK's asset loader: reads the key's asset from the disk store.
 */
package com.draratix.android.sdk.utility

import com.draratix.android.sdk.preload.DiskAssetStore

internal class LoadAssetJob(private val key: String, private val store: DiskAssetStore) {
    fun runJob(): AssetResult = try {
        AssetResult.Success(store.fileFor(key).readBytes())
    } catch (e: java.io.IOException) {
        AssetResult.Failure(e.toString())
    }
}
