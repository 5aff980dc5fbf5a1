/*
 * Builds a dash-prefixed lowercase suffix: "AB12" gives "-ab12", while null or blank gives an
 * empty string.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

@JvmInline
value class DashedArticleId(private val _string: String?){
    val value: String
        get() =  if(!_string.isNullOrBlank()) "-${_string.lowercase()}" else ""
    override fun toString(): String = value
}
