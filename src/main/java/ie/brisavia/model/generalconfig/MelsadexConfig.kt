/*
 * Holds a placement setting read from JSON by Jackson, with both paragraph fields set to -1 when
 * the JSON omits them.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

class MelsadexConfig(
    @JsonProperty("placementID") val placementID: Int,
    @JsonProperty("paragraph") val paragraph: Int = -1,
    @JsonProperty("remainingParagraphs") val remainingParagraphs: Int = -1)
