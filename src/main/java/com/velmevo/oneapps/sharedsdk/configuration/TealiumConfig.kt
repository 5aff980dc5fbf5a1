package com.velmevo.oneapps.sharedsdk.configuration

import com.velmevo.oneapps.sharedsdk.core.model.Environment

/**
 * What the Tealium platform is initialised with: the account and the environment to report to.
 */
sealed class TealiumConfig(private val account: String, private val environment: Environment) {
    fun toMap(): Map<String, String> = mapOf("account" to account, "environment" to environment.data)
}

class MhTealiumConfig(environment: Environment) : TealiumConfig("mh", environment)
