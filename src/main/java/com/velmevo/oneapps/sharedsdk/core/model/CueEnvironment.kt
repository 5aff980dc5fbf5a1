package com.velmevo.oneapps.sharedsdk.core.model

/**
 * Environments of the content system. Each one tracks as its base environment, but reports its own
 * trackingName as the environment value.
 */
enum class CueEnvironment(val baseEnvironment: Environment, val trackingName: String) {
    PROD(Environment.PROD, "prod"),
    STAGING(Environment.PREVIEW, "staging"),
    TEST(Environment.DEV, "test")
}
