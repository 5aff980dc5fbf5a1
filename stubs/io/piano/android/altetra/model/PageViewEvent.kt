// Stand-in for io.piano.android.altetra (not public): a page-view event and its builder.
package io.piano.android.altetra.model

class PageViewEvent private constructor(
    val siteId: String,
    val pageName: String,
    val location: String?,
    val externalUserIds: List<ExternalUserId>,
    val customParameters: List<CustomParameter>
) {
    class Builder(private val siteId: String, private val pageName: String) {
        var location: String? = null
        private val externalUserIds = mutableListOf<ExternalUserId>()
        private val customParameters = mutableListOf<CustomParameter>()

        fun addExternalUserIds(vararg ids: ExternalUserId): Builder {
            externalUserIds.addAll(ids)
            return this
        }

        fun addCustomParameters(vararg parameters: CustomParameter): Builder {
            customParameters.addAll(parameters)
            return this
        }

        fun build(): PageViewEvent =
            PageViewEvent(siteId, pageName, location, externalUserIds.toList(), customParameters.toList())
    }
}
