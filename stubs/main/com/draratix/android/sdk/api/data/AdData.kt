/*
 * Stand-in for the DraraTix SDK's ad data.
 */
package com.draratix.android.sdk.api.data

class AdData
