package com.velmevo.oneapps.sharedsdk.partners

/**
 * Names the two kinds of tracking call.
 */
internal enum class TrackType {
    EVENT,
    VIEW,
}
