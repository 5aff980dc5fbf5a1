package com.velmevo.oneapps.sharedsdk.urlparser

import com.velmevo.oneapps.sharedsdk.analytics.model.BrandInfo
import com.velmevo.oneapps.sharedsdk.urlparser.model.HyperlinkInfo
import com.velmevo.oneapps.sharedsdk.urlparser.model.HyperlinkType
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.http.URLBuilder
import io.ktor.http.Url
import io.ktor.http.formUrlEncode
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

class UrlParser(
    private val brandInfo: BrandInfo,
    private val httpClient: HttpClient,
) {
    companion object

    /**
     * Category chosen by getUrlType, and each value leads to exactly one builder in parse.
     */
    private enum class UrlType {
        Invalid,
        BrandUrl,
        NonBrandUrl,
        Deeplink,
        Mail,
    }

    /**
     * Keys are tried in declaration order with contains on the whole deeplink, and the first hit
     * wins, so a key counts wherever it appears in the string.
     */
    private val deeplinkMapper = mapOf(
        "article/" to HyperlinkType.Article,
        "tag/" to HyperlinkType.Tag,
        "section/" to HyperlinkType.Section,
        "extrapage/" to HyperlinkType.ExtraPage,
        "sportwereld/live/" to HyperlinkType.LiveSportsArticle,
        "briefing/" to HyperlinkType.Briefing,
        "podcast/" to HyperlinkType.Podcast,
    )

    /**
     * Matched only against the encoded path, first hit in declaration order; for example
     * /news/cnt/abc123/title gives Article with value abc123.
     */
    private val urlMapper = mapOf(
        "cnt/" to HyperlinkType.Article,
        "tag/" to HyperlinkType.Tag,
    )

    suspend fun parse(
        url: String,
        referrerHost: String?,
    ): HyperlinkInfo {
        val urlWithProtocol = addProtocolIfNeeded(url)

        return when (getUrlType(urlWithProtocol)) {
            UrlType.Invalid -> HyperlinkInfo(
                type = HyperlinkType.Invalid,
            )

            UrlType.BrandUrl -> getHyperlinkInfoForBrandUrl(urlWithProtocol, referrerHost)
            UrlType.NonBrandUrl -> getHyperlinkInfoForNonBrandUrl(urlWithProtocol)
            UrlType.Deeplink -> getHyperlinkInfoForDeeplink(urlWithProtocol)
            UrlType.Mail -> getHyperlinkInfoForMail(urlWithProtocol)
        }
    }

    /**
     * With no referrer, no utm parameters are ever added.
     */
    suspend fun parse(
        url: String,
    ): HyperlinkInfo {
        return parse(url, null)
    }

    // Waits for the given delay before parsing the url
    suspend fun parseWithDelay(
        url: String,
        delay: Long,
        referrerHost: String?,
    ): HyperlinkInfo {
        // The wait suspends rather than blocks, and cancellation during it means parse never runs.
        delay(delay)
        return parse(url, referrerHost)
    }

    private fun getUrlType(url: String): UrlType {
        return when {
            url.isEmpty() -> {
                UrlType.Invalid
            }

            // Anything not http or https is only a deeplink or mailto, and the deeplink scheme is
            // checked first.
            !url.startsWith("http://") && !url.startsWith("https://") -> {
                return when {
                    url.startsWith(brandInfo.deeplinkUriScheme) -> UrlType.Deeplink
                    url.startsWith("mailto:") -> UrlType.Mail
                    else -> UrlType.Invalid
                }
            }

            // Only the host and the path's start are compared, so the brand domain or one of its
            // subdomains, with the path the brand URL may carry, makes a brand URL; the domain
            // appearing elsewhere in the path or in the query does not.
            Url(url).let {
                // brandUrl may carry a path after its host; for example site.be/nl gives host
                // site.be and path prefix nl, while with no slash the prefix is empty, so any path
                // matches.
                val brandHost = brandInfo.brandUrl.substringBefore('/')
                (it.host == brandHost || it.host.endsWith(".$brandHost")) &&
                    it.encodedPath.removePrefix("/").startsWith(brandInfo.brandUrl.substringAfter('/', ""))
            } -> {
                UrlType.BrandUrl
            }

            else -> UrlType.NonBrandUrl
        }
    }

    /**
     * The order decides the result: the external flag wins, then the homepage, then the urlMapper
     * keys, and only then the network lookup.
     */
    private suspend fun getHyperlinkInfoForBrandUrl(
        fullUrl: String,
        referrerHost: String?,
    ): HyperlinkInfo {
        // The flag is found by a plain text search anywhere in the string, not as a parsed
        // parameter.
        if (fullUrl.contains("navigation=external")) {
            return HyperlinkInfo(
                type = HyperlinkType.ExternalUrl,
                value = fullUrl,
                url = fullUrl,
                parameters = getUrlParameters(fullUrl, referrerHost),
            )
        }

        val url = Url(fullUrl)

        if (isUrlBrandHomepage(url)) {
            return HyperlinkInfo(
                type = HyperlinkType.Home,
                value = fullUrl,
                url = fullUrl,
                parameters = getUrlParameters(fullUrl, referrerHost),
            )
        }

        val brandUrlMatch = urlMapper.entries.firstOrNull { entry ->
            url.encodedPath.contains(entry.key)
        } ?: return getHyperlinkInfoFromBackend(fullUrl, referrerHost)

        return HyperlinkInfo(
            type = brandUrlMatch.value,
            value = getValueFromUrl(fullUrl, brandUrlMatch.key),
            url = fullUrl,
            parameters = getUrlParameters(fullUrl, referrerHost),
        )
    }

    /**
     * Every non-brand web URL is InternalUrl unless it is flagged external, and no referrer is
     * applied.
     */
    private fun getHyperlinkInfoForNonBrandUrl(
        url: String,
    ): HyperlinkInfo {
        if (url.contains("navigation=external")) {
            return HyperlinkInfo(
                type = HyperlinkType.ExternalUrl,
                value = url,
                url = url,
                parameters = getUrlParameters(url),
            )
        }

        return HyperlinkInfo(
            type = HyperlinkType.InternalUrl,
            value = url,
            url = url,
            parameters = getUrlParameters(url),
        )
    }

    private fun getHyperlinkInfoForDeeplink(
        deeplink: String,
    ): HyperlinkInfo {
        // A deeplink with none of the keys gives a bare Invalid result with no url or parameters.
        val deeplinkMatch = deeplinkMapper.entries.firstOrNull { entry ->
            deeplink.contains(entry.key)
        } ?: return HyperlinkInfo(HyperlinkType.Invalid)

        return HyperlinkInfo(
            type = deeplinkMatch.value,
            value = getValueFromDeeplink(deeplink, deeplinkMatch.key),
            url = deeplink,
            parameters = getUrlParameters(deeplink),
        )
    }

    private fun getHyperlinkInfoForMail(
        url: String,
    ): HyperlinkInfo {
        return HyperlinkInfo(
            type = HyperlinkType.Mail,
            value = url.removePrefix("mailto:").split("?").first(),
            url = url,
            parameters = null,
        )
    }

    /**
     * do call if you don't know the URL content
     */
    private suspend fun getHyperlinkInfoFromBackend(
        fullUrl: String,
        referrerHost: String?,
    ): HyperlinkInfo {
        val url = Url(fullUrl)
        // This InternalUrl result is returned whenever the lookup yields nothing usable or fails.
        var nd24HyperlinkInfo = HyperlinkInfo(
            type = HyperlinkType.InternalUrl,
            value = fullUrl,
            url = fullUrl,
            parameters = getUrlParameters(fullUrl, referrerHost),
        )

        try {
            // The prefix is joined straight onto brooklynapi. with no separator, and www gives no
            // prefix.
            val prefix = if (brandInfo.weburlPrefix != "www") brandInfo.weburlPrefix else null
            val brooklynUrl = "https://${prefix.orEmpty()}brooklynapi.${brandInfo.brandUrl}"

            // The page's encoded path is appended to the lookup endpoint; a null body or a missing
            // ApiRelativeUrl returns the default.
            val relativeUrl = httpClient.get<JsonElement?>(brooklynUrl + "/api/v2/navigation/byurl" + url.encodedPath)
                ?.jsonObject?.get("ApiRelativeUrl")?.jsonPrimitive?.content
                ?: return nd24HyperlinkInfo

            // The relative answer is classified with the deeplink keys, but url and parameters are
            // replaced with those of the original web address.
            val hyperlinkInfo = getHyperlinkInfoForDeeplink(relativeUrl)
                .copy(
                    url = url.toString(),
                    parameters = getUrlParameters(fullUrl, referrerHost),
                )

            if (hyperlinkInfo.type != HyperlinkType.Invalid) {
                nd24HyperlinkInfo = hyperlinkInfo
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the catch-all below does not swallow coroutine
            // cancellation.
            throw e
        } catch (e: Throwable) {
            // Any other failure is only printed, and the InternalUrl default is kept.
            println("Error BrooklynAPI call: $e")
        }

        return nd24HyperlinkInfo
    }

    /**
     * An existing query is encoded as it is; only without a query and with a referrer are utm
     * values built, for example utm_source=news.host&utm_medium=referral.
     */
    private fun getUrlParameters(fullUrl: String, referrerHost: String? = null): String? {
        val url = Url(fullUrl)

        return if (url.parameters.isNotEmpty()) {
            url.parameters.formUrlEncode()
        } else {
            referrerHost?.let { buildReferrerInfo(fullUrl, it) }
        }
    }

    /**
     * Takes the text after the last occurrence of the key, up to the next slash or ?; for example
     * .../cnt/abc_title?x=1 gives abc_title.
     */
    private fun getValueFromUrl(url: String, urlPattern: String): String {
        return url
            .split(urlPattern)
            .last()
            .split("/")
            .first()
            .split("?")
            .first()
    }

    /**
     * Unlike getValueFromUrl, slashes are kept, so article/a/b?x gives a/b.
     */
    private fun getValueFromDeeplink(url: String, urlPattern: String): String {
        return url
            .split(urlPattern)
            .last()
            .split("?")
            .first()
    }

    private fun buildReferrerInfo(fullUrl: String, referrerHost: String): String? {
        // The builder starts from fullUrl's own parameters, which are empty on the only shown call
        // path, so the result holds just the two utm pairs.
        val urlBuilder = URLBuilder(fullUrl)

        urlBuilder.parameters.append("utm_source", referrerHost)
        urlBuilder.parameters.append("utm_medium", UTM_MEDIUM_REFERRAL)

        return urlBuilder.parameters.build().formUrlEncode()
    }

    private fun isUrlBrandHomepage(url: Url): Boolean {
        // Only an empty or root path counts as a homepage.
        if (url.encodedPath != "" && url.encodedPath != "/") {
            return false
        }

        return when (url.host) {
            brandInfo.brandUrl -> true
            "www.${brandInfo.brandUrl}" -> true
            "m.${brandInfo.brandUrl}" -> true
            else -> false
        }
    }

    // Prefixes https:// when the protocol is omitted, so the string parses as a Url
    private fun addProtocolIfNeeded(url: String): String {
        return if (
            url.startsWith("www") ||
            url.startsWith(brandInfo.brandUrl) ||
            url.startsWith("m.${brandInfo.brandUrl}")
        ) {
            "https://$url"
        } else {
            url
        }
    }
}
