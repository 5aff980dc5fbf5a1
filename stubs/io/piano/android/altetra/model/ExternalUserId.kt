// Stand-in for io.piano.android.altetra (not public): an external user id. Ids over 100 characters or with
// whitespace or control characters are refused, as the app's error handling expects.
package io.piano.android.altetra.model

data class ExternalUserId(val type: String, val id: String) {
    init {
        require(id.length <= 100) { "External user id is longer than 100 characters" }
        require(id.none { it.isWhitespace() || it.isISOControl() }) { "External user id contains illegal characters" }
    }
}
