package com.velmevo.oneapps.sharedsdk.partners

/**
 * Private to this file; names the two kinds of tracking call.
 */
private enum class TrackType {
    EVENT,
    VIEW,
}
