/*
 * Holds the SDK version string as a fixed process-wide constant.
 */
package com.velmevo.oneapps.sharedsdk

object BuildKonfig {
    val sdkVersion: String = "2.3.14"
}
