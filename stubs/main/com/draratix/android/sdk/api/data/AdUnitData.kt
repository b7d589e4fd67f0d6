/*
 * Stand-in for the DraraTix SDK's ad unit data: its video asset key and whether that asset is cached.
 */
package com.draratix.android.sdk.api.data

class AdUnitData(val assetKey: String, var isCached: Boolean)
