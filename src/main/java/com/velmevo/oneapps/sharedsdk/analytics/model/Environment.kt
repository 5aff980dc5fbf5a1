/*
 * Lists the deployment environments, each carrying a lowercase string in data.
 */
package com.velmevo.oneapps.sharedsdk.analytics.model

enum class Environment(val data: String){
    PROD("prod"),
    PREVIEW("preview"),
    DEV("dev"),
}
