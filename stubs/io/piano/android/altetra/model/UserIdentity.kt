// Stand-in for io.piano.android.altetra (not public): a user id of a given type.
package io.piano.android.altetra.model

data class UserIdentity(val type: String, val id: String)
