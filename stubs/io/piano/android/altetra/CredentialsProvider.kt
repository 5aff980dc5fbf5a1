// Stand-in for io.piano.android.altetra (not public): where the SDK reads its credentials.
package io.piano.android.altetra

interface CredentialsProvider {
    fun getApiKey(): String
    fun getUsername(): String
    fun getDmpPushPersistentId(): String
}
