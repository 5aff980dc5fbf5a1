// Stand-in for the tv.melsadex.sdk public API (not public): placement settings (the app sets none).
package tv.melsadex.sdk

class AdPlacementSettings private constructor() {
    class Builder {
        fun build(): AdPlacementSettings = AdPlacementSettings()
    }
}
