package com.velmevo.oneapps.sharedsdk.configuration

import com.velmevo.oneapps.sharedsdk.core.model.Brand

/**
 * Altetra site and segment lookup settings of a brand. The user types say which id a lookup
 * carries (advertising id for anonymous users, account id otherwise); each persisted query
 * selects one segment list.
 */
open class AltetraConfig(
    val siteId: String,
    val defaultUserType: String = "adid",
    val velmevoUserType: String = "velmevo",
    val aadUserType: String = "aad",
    val jobUserType: String = "job",
    val persistedQueryVelmevo: String = "segments-velmevo",
    val persistedQueryAad: String = "segments-aad",
    val persistedQueryJob: String = "segments-job"
)

/**
 * The LIMNL brand looks up the Velmevo segments only.
 */
object MhnlAltetraConfig : AltetraConfig(siteId = "limnl")

/**
 * Every other brand uses its lowercased name as the site id.
 */
fun Brand.toAltetraConfig(): AltetraConfig = when (this) {
    Brand.LIMNL -> MhnlAltetraConfig
    else -> AltetraConfig(siteId = name.lowercase())
}

/**
 * System property that, when set, replaces the segment service URL, for example with a service on
 * 127.0.0.1.
 */
const val ALTETRA_SEGMENT_URL_PROPERTY = "sharedsdk.altetra.segment.url"

fun getAltetraSegmentUrl(): String =
    System.getProperty(ALTETRA_SEGMENT_URL_PROPERTY) ?: "https://api.altetra.com/profile/user/segment"
