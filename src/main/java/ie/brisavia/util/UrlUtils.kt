/*
 * Gets an article id or a section id from a URL, but only when the host ends with the one site
 * domain the code checks. A different host, a parse exception or no match returns an empty string,
 * so callers never get null.
 */
package ie.brisavia.util

import android.net.Uri
import ie.brisavia.model.generalconfig.Section

class UrlUtilsKt {
    companion object {
        private const val TAG: String = "UrlUtilsKt"

        @JvmStatic
        fun extractArticleId(url: String?): String {

            val uri: Uri
            try {
                uri = Uri.parse(url)
                val path = uri.lastPathSegment
                val host = uri.host
                if (host != null && host.endsWith("sundayworld.com")) {
                    if (path != null && (path.endsWith(".html") || path.endsWith(".htm"))) {
                        // For a last segment "some-headline-123.html", splitting on "-" leaves
                        // "123.html", and splitting that on "." gives "123". A name with no "-"
                        // returns everything before its first dot.
                        path.split("-").lastOrNull()?.split(".")?.firstOrNull()?.let {
                            return it.trim()
                        }
                    }
                }
            } catch (e: Exception) {
                // an unparsable url has no article id
            }

            return ""
        }

        @JvmStatic
        fun getSectionIdFromUrlIfSectionExists(url: String, sections: List<Section>): String {
            val uri: Uri
            try {
                uri = Uri.parse(url)
                val host = uri.host
                if (host != null && host.endsWith("sundayworld.com")) {
                    // uri.path keeps its slashes, which findSectionById strips, so "/sport/"
                    // matches a serviceName of "sport" at any depth.
                    SectionUtilsKt.findSectionById(uri.path, sections, true)?.let {
                        return it.serviceName
                    }
                }
            } catch (e: Exception) {
                // an unparsable url has no section id
            }
            return ""
        }
    }
}
