/*
 * Maps puzzle configuration JSON into a deeplink path and an array of puzzle entries, each with
 * its own deeplink.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

class PuzzlesConfig(
        @JsonProperty("path")
        val deeplinkPath: String = "",
        val puzzles: Array<Puzzle> = arrayOf()
) {

    /**
     * Both deeplinkPath fields read the JSON key "path", and every field has a default so that
     * missing keys still deserialize.
     */
    class Puzzle(
            val title: String = "",
            val url: String = "",
            val imageUrl: String = "",
            val section: String = "",
            @JsonProperty("path")
            val deeplinkPath: String = ""
    )
}
