// Stand-in for io.piano.android.altetra (not public): a custom event parameter.
package io.piano.android.altetra.model

data class CustomParameter(val name: String, val value: String)
