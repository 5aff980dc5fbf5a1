/*
 * A null, empty or whitespace-only input makes value null, and toString then returns "null".
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

@JvmInline
value class NonBlankString(private val _value: String?){
    val value: String?
        get() = if (_value.isNullOrBlank()) null else _value
    override fun toString(): String = value.toString()
}
