package com.velmevo.oneapps.sharedsdk.configuration

/**
 * What the CIM platform is initialised with, per brand.
 */
sealed class CimConfig(private val appIdentifier: String) {
    fun toMap(): Map<String, String> = mapOf("appidentifier" to appIdentifier)
}

object GvaCimConfig : CimConfig("gva")

object HbvlCimConfig : CimConfig("hbvl")

object NboCimConfig : CimConfig("nbo")
