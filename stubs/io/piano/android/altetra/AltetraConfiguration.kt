// Stand-in for io.piano.android.altetra (not public): the SDK settings the app changes.
package io.piano.android.altetra

class AltetraConfiguration {
    val consentSettings = ConsentSettings()
    var credentialsProvider: CredentialsProvider? = null
}

class ConsentSettings {
    var required: Boolean = true
        private set

    fun consentRequired(required: Boolean) {
        this.required = required
    }
}
