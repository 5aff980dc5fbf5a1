/*
 * A Jackson-bindable tree for a video analytics payload: an outer node with a videoId and a nested
 * "data" object of video metadata strings plus ad details. Every field defaults to null, so keys
 * missing from the JSON simply stay unset and readers must handle null at each level.
 */
package ie.brisavia.model

import com.fasterxml.jackson.annotation.JsonProperty

class VideoAnalyticsEvent(val data: DataNode? = null) {

    /**
     * The nested object comes from the JSON key "data" rather than the property name.
     */
    class DataNode(
            @JsonProperty("data")
            val childData: ChildDataNode? = null,
            val videoId: String? = null
    ) {

        class ChildDataNode(
                val description: String? = null,
                val type: String? = null,
                val duration: String? = null,
                val brand: String? = null,
                val eventCategory: String? = null,
                val playerId: String? = null,
                val videoCategory: String? = null,
                val title: String? = null,
                val ad: AdDetails? = null,
                val account: String? = null,
                val dateCreated: String? = null,
                val publisher: String? = null,
                val spotxid: String? = null,
                val videoFormat: String? = null,
                val videoTags: String? = null
        ) {

            class AdDetails(
                    val adSystem: String? = null,
                    val creativeId: String? = null
            )
        }
    }
}
