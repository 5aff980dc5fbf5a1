package com.velmevo.oneapps.sharedsdk.core.logger

/**
 * Where the SDK reports what went wrong; tracking itself never throws.
 */
interface Logger {
    fun logError(message: String, throwable: Throwable? = null)

    fun logWarning(message: String, throwable: Throwable? = null)
}
