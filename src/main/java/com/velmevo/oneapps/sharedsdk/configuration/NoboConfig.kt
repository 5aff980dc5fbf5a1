package com.velmevo.oneapps.sharedsdk.configuration

/**
 * What the Nobo platform is initialised with, per brand.
 */
sealed class NoboConfig(private val clientId: String) {
    fun toMap(): Map<String, String> = mapOf("clientid" to clientId)
}

object LimnlConfig : NoboConfig("limnl")
