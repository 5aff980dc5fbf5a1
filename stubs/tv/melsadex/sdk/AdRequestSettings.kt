// Stand-in for the tv.melsadex.sdk public API (not public): the settings of one ad request.
package tv.melsadex.sdk

class AdRequestSettings private constructor(val pageSlotUrl: String?, val validationMode: Boolean) {
    class Builder {
        private var pageSlotUrl: String? = null
        private var validationMode = false

        fun pageSlotUrl(url: String): Builder {
            pageSlotUrl = url
            return this
        }

        fun enableValidationMode(): Builder {
            validationMode = true
            return this
        }

        fun build(): AdRequestSettings = AdRequestSettings(pageSlotUrl, validationMode)
    }
}
