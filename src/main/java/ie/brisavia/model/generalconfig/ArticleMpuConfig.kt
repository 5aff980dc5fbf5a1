/*
 * Holds the placement settings for in-article MPU ads, with values settable from JSON or through
 * the full constructor.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

class ArticleMpuConfig {

    @field:JsonProperty("positions")
    var positions = IntArray(0)
        private set

    @field:JsonProperty("repeat")
    var repeat = false
        private set

    /**
     * Raw count that may be negative; code reads it through remainingParagraphs.
     */
    @JsonProperty("remainingParagraphs")
    private var paragraphsAfter = 0

    constructor()
    constructor(positions: IntArray, repeat: Boolean, paragraphsAfter: Int) {
        this.positions = positions
        this.repeat = repeat
        this.paragraphsAfter = paragraphsAfter
    }

    /**
     * Clamps negative values to zero, so a raw -3 reads as 0.
     */
    val remainingParagraphs: Int
        get() = paragraphsAfter.coerceAtLeast(0)
}
