/*
 * Converts media lists between JSON and Parcelable model objects, with a custom Jackson
 * deserializer and serializer for arrays of the base type. In JSON, each array entry is an object
 * whose key names the media kind and whose value holds that item's fields. The deserializer reads
 * the whole array as a tree, picks a subclass from each key and converts its value. The serializer
 * writes the reverse shape, one single-key object per item.
 */
package ie.brisavia.model.article.media

import android.os.Parcelable
import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider
import java.io.IOException
import kotlinx.android.parcel.Parcelize

/**
 * Position defaults to -1; subclasses override it and pass it on to this constructor.
 */
@Parcelize
open class MediaItem(open val position: Int = -1) :
    Parcelable {

    class ArrayDeserializer : JsonDeserializer<Array<MediaItem>>() {

        @Throws(IOException::class)
        override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): Array<MediaItem> {

            val items = arrayListOf<MediaItem>()

            // Reads the whole input as a tree first, so that keys can be inspected before choosing
            // a target class.
            val tree = jp.codec.readTree<JsonNode>(jp)
            // Any input that is not a JSON array yields an empty array.
            if (tree.isArray) {
                val elements = tree.elements() ?: return arrayOf()
                while (elements.hasNext()) {
                    // Every field of an entry becomes its own item, so
                    // {"video":{…},"teaserImage":{…}} produces two items in field order.
                    val subElements = elements.next().fields() ?: continue
                    while (subElements.hasNext()) {
                        val (key, value) = subElements.next()
                        when (key) {
                            "teaserImage" -> {
                                items.add(jp.codec.treeToValue(value, TeaserImage::class.java))
                            }
                            "imageGallery" -> {
                                items.add(jp.codec.treeToValue(value, ImageGallery::class.java))
                            }
                            "video" -> {
                                items.add(jp.codec.treeToValue(value, Video::class.java))
                            }
                            else -> {
                                // An unrecognised key is kept as an Embed only when its value has
                                // an "embed" child; otherwise it is dropped.
                                if (value.has("embed"))
                                    items.add(jp.codec.treeToValue(value, Embed::class.java))
                            }
                        }
                    }
                }
                return items.toTypedArray()
            }

            return arrayOf()
        }
    }

    class ArraySerializer : JsonSerializer<Array<MediaItem>>() {

        override fun serialize(
            value: Array<MediaItem>,
            jgen: JsonGenerator,
            provider: SerializerProvider,
        ) {
            jgen.writeStartArray()
            value.forEach {
                // Null entries are skipped, so no empty object is written for them.
                it?.let {
                    jgen.writeStartObject()

                    // Any subclass not matched here is written under the key "unknown".
                    val mediaItemKey = when (it) {
                        is ImageGallery -> "imageGallery"
                        is Video -> "video"
                        is Embed -> "embed"
                        is TeaserImage -> "teaserImage"
                        else -> "unknown"
                    }
                    jgen.writeObjectField(mediaItemKey, it)

                    jgen.writeEndObject()
                }
            }
            jgen.writeEndArray()
        }
    }
}
