// Stand-in for RSS-Parser (not served here): fetches the feed with the given OkHttpClient and parses its RSS items
// (title, link, and an image from enclosure, media:content or media:thumbnail).
package com.prof.rssparser

import android.util.Xml
import java.io.IOException
import java.io.Reader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParser

/**
 * Reads only each item's title, link and first image URL from enclosure, media:content or
 * media:thumbnail, and nothing at channel level, unlike RSS-Parser, whose articles and channel
 * also carry fields such as description, publication date and categories.
 */
class Parser private constructor(private val client: OkHttpClient) {

    class Builder {
        private var client: OkHttpClient? = null

        fun okHttpClient(client: OkHttpClient): Builder {
            this.client = client
            return this
        }

        fun build(): Parser = Parser(client ?: OkHttpClient())
    }

    suspend fun getChannel(url: String): Channel = withContext(Dispatchers.IO) {
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code} for $url")
            }
            val body = response.body ?: throw IOException("No body for $url")
            parse(body.charStream())
        }
    }

    private fun parse(reader: Reader): Channel {
        val parser = Xml.newPullParser()
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        parser.setInput(reader)
        val articles = mutableListOf<Article>()
        var inItem = false
        var title: String? = null
        var link: String? = null
        var image: String? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                when (parser.name) {
                    "item" -> {
                        inItem = true
                        title = null
                        link = null
                        image = null
                    }
                    "title" -> if (inItem) title = parser.nextText().trim()
                    "link" -> if (inItem) link = parser.nextText().trim()
                    "enclosure" -> {
                        val type = parser.getAttributeValue(null, "type")
                        if (inItem && image == null && (type == null || type.startsWith("image"))) {
                            image = parser.getAttributeValue(null, "url")
                        }
                    }
                    "media:content", "media:thumbnail" -> if (inItem && image == null) {
                        image = parser.getAttributeValue(null, "url")
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.name == "item") {
                articles.add(Article(title, link, image))
                inItem = false
            }
            event = parser.next()
        }
        return Channel(articles)
    }
}
