/*
 * Deployment stages; data is the string AppInfo.environmentValue falls back to.
 */
package com.velmevo.oneapps.sharedsdk.core.model

enum class Environment(val data: String) {
    PROD("prod"),
    PREVIEW("preview"),
    DEV("dev")
}
