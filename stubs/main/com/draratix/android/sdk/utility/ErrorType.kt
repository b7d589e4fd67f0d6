/*
 * Stand-in for the DraraTix SDK's client error types.
 */
package com.draratix.android.sdk.utility

enum class ErrorType { HYPRErrorTypeCacheJournal }
