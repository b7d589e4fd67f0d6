/*
 * Keeps cached asset files in one directory, one file per asset key.
 */
package com.draratix.android.sdk.preload

import java.io.File

internal class DiskAssetStore(private val directory: File) {
    fun fileFor(key: String) = File(directory, key)
}
