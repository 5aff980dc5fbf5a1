/*
 * Maps each Brand to its BrandInfo subclass, passing the environment along so the result's
 * domainUrl matches it.
 */
package com.velmevo.oneapps.sharedsdk.core.model

/**
 * The when has no else branch, so adding a Brand value without a branch here fails to compile;
 * internal keeps it within this module.
 */
internal fun Brand.toBrandInfo(environment: Environment): BrandInfo =
    when (this) {
        // Each call builds a new instance; BrandInfo is not a data class, so two results for the
        // same brand are not equal.
        Brand.GVA -> GvaBrandInfo(environment)
        Brand.HBVL -> HbvlBrandInfo(environment)
        Brand.NBO -> NboBrandInfo(environment)
        Brand.DSO -> DsoBrandInfo(environment)
        Brand.LIMNL -> LimNLBrandInfo(environment)
        Brand.INDO -> IndoBrandInfo(environment)
        Brand.FARMING -> FarmingBrandInfo(environment)
        Brand.BELTEL -> BelTelBrandInfo(environment)
        Brand.SW -> SwBrandInfo(environment)
        Brand.TELEGRAAF2 -> TelBrandInfo(environment)
        Brand.NHD -> NhdBrandInfo(environment)
        Brand.HD -> HdBrandInfo(environment)
        Brand.LD -> LdBrandInfo(environment)
        Brand.YC -> YcBrandInfo(environment)
        Brand.GE -> GeBrandInfo(environment)
        Brand.HUB -> HubBrandInfo(environment)
        Brand.WORT -> WortBrandInfo(environment)
        Brand.VL -> VirguleBrandInfo(environment)
        Brand.CO -> ContactoBrandInfo(environment)
        Brand.LT -> LuxTimesBrandInfo(environment)
    }
