/*
 * Stand-in for the DraraTix SDK's asset load result: the loaded data, or the reason it failed.
 */
package com.draratix.android.sdk.utility

sealed class AssetResult {
    class Success(val data: ByteArray) : AssetResult()
    class Failure(val reason: String) : AssetResult()
}
