/*
 * Models a news article deserialized from JSON by Jackson and turns its raw fields into
 * ready-to-display values. Constructor arguments carry the feed data. Body initializers default
 * the type fields, give the home section URL a trailing slash, and pull an id out of the URL,
 * failing construction when none is found. Media counts, layout, paywall state and the composed
 * headline are computed on first read and then cached. The four media totals all come from one
 * cached map keyed by property name, and equals and hashCode read these lazy values, so comparing
 * or hashing an article computes them.
 */
package ie.brisavia.model.article

import android.os.Parcel
import android.os.Parcelable

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import ie.brisavia.model.article.media.Embed
import ie.brisavia.model.article.media.ImageGallery
import ie.brisavia.model.article.media.MediaItem
import ie.brisavia.model.article.media.Video
import ie.brisavia.util.UrlUtilsKt
import ie.brisavia.util.datastructure.ArticleNavigatorTypedItem

import java.net.URI

/**
 * Constructor parameters without val or var, such as type, articleType, homeSectionUrl, pubDate
 * and flag, are inputs only; body properties of the same name store them, normalized where needed.
 */
@Suppress("MemberVisibilityCanBePrivate")
class Article(
        type: String = "",
        articleType: String = "",
        pubDate: String = "",
        homeSectionUrl: String = "",
        val url: String = "",
        val externalUrl: String = "",
        val headline: String = "",
        val teaserHeadline: String = "",
        val teaserImage: Content? = null,
        val summary: String = "",
        val byline: String = "",
        val bylineImageUrl: String = "",
        val leadtext: String = "",
        val body: String = "",
        @JsonProperty("native") var isNative: Boolean = false,
        val totalImages: Int = 0,
        val multimedia: ArrayList<Multimedia> = arrayListOf(),
        @JsonDeserialize(using = MediaItem.ArrayDeserializer::class)
        @JsonSerialize(using = MediaItem.ArraySerializer::class)
        val media: Array<MediaItem> = arrayOf(),
        val related: ArrayList<Related> = arrayListOf(),
        flag: String = "",
        private val outbrainEnabled: Boolean = false,
        private val taboolaEnabled: Boolean = false,
        @JsonProperty("galleryAdsEnabled")
        val isGalleryAdsEnabled: Boolean = false,
        @JsonProperty("articleAdsEnabled")
        val isArticleAdsEnabled: Boolean = false,
        val advanced: Advanced? = null,
        val grapeshot: String = "",
        @JsonProperty("articleLayout")
        private val artLayout: String = "",
        val headlinePrefix: String = "",
        val originalSource: String = "",
        val tags: Tags = Tags(),
        val advSectiontree: String = ""
) : ArticleNavigatorTypedItem, Parcelable {

    val pubDate = pubDate

    private val flagValue = flag

    // Mutable and never set in this class, yet part of equals and hashCode, so changing it changes
    // the article's hash.
    var sectionColor : Int = 0

    // Built once, on the first read of any of the four totals below, by a single pass in
    // calculateMediaTotals.
    private val mediaTotalsMap : Map<String, Int> by lazy {
        calculateMediaTotals()
    }

    // Kotlin map delegation looks up the key "totalSoundcloud" when this is read, so the keys
    // built in calculateMediaTotals must match these property names exactly or the read throws
    // NoSuchElementException.
    val totalSoundcloud : Int by mediaTotalsMap

    val totalVideos : Int by mediaTotalsMap

    val totalPhotos : Int by mediaTotalsMap

    val totalGalleries : Int by mediaTotalsMap


    // Runs at construction, after url is set, so any Article whose URL yields a blank id cannot be
    // created.
    @JsonIgnore
    @Suppress("MemberVisibilityCanBePrivate")
    val id: String = UrlUtilsKt.extractArticleId(url).let {
        if (it.isBlank()) throw Exception("Invalid Article, could not parse id from url (\"$url\")") else it
    }

    // A blank or whitespace-only type becomes "news".
    val type = if (type.isBlank()) "news" else type

    // Only an empty string falls back to "news"; a whitespace-only articleType is kept as given,
    // unlike type above.
    val articleType = if (articleType.isEmpty()) "news" else articleType

    // Outbrain needs both the article-level ads switch and its own flag; either one false disables
    // it.
    val isOutbrainEnabled : Boolean by lazy {
        isArticleAdsEnabled && outbrainEnabled
    }

    // Taboola is always disabled
    val isTaboolaEnabled : Boolean by lazy {
        false
    }

    // Matching ignores case, so "Op-Ed" gives OPED; an unknown or empty layout with a
    // headlinePrefix such as "5" gives LISTICLE2.
    val articleLayout : ArticleLayout by lazy {
        when(artLayout.lowercase()) {
            "featured"  -> ArticleLayout.FEATURED
            "op-ed"     -> ArticleLayout.OPED
            "listicle" -> ArticleLayout.LISTICLE1
            else        -> if(headlinePrefix.isNotEmpty()) ArticleLayout.LISTICLE2 else ArticleLayout.DEFAULT
        }
    }

    val isPremium: Boolean by lazy {
        advanced?.isSubscriptionProtected() ?: false
    }

    // Metered is false whenever the article is premium, so exactly one of isPremium, isMetered and
    // isFree is true for any article.
    val isMetered : Boolean by lazy {
            (advanced?.meteredPaywallProtected ?: false) && !isPremium
    }

    val isFree : Boolean by lazy {
        !isPremium && !isMetered
    }

    // A non-blank URL gets one trailing slash if it lacks one, for example ".../sport" becomes
    // ".../sport/"; a blank value is stored unchanged.
    val homeSectionUrl: String = if (!homeSectionUrl.isBlank()) if (!homeSectionUrl.endsWith("/")) "$homeSectionUrl/" else homeSectionUrl else homeSectionUrl

    val composedHeadline: String by lazy { // A combination of the headline properties
        val sb = StringBuilder()
        // The byline is prefixed only for op-ed layouts. With byline "X", prefix "5", teaser
        // "Short" and headline "A longer headline", the result is "X: 5 Short".
        if (articleLayout == ArticleLayout.OPED && !byline.isBlank()) {
            sb.append(byline)
            sb.append(": ")
        }
        if (!headlinePrefix.isBlank()) {
            sb.append(headlinePrefix)
            sb.append(" ")
        }
        // The teaser replaces the headline only when it is non-blank and strictly shorter; at
        // equal length the full headline wins.
        if (!teaserHeadline.isBlank() && teaserHeadline.length < headline.length) {
            sb.append(teaserHeadline)
        } else {
            sb.append(headline)
        }
        // Newlines and tabs are removed after assembly, so those in any part, including the
        // byline, are dropped.
        sb.toString().replace("\n", "").replace("\t", "")
    }

    val flag: String
        get() {
            if (flagValue.isBlank()) {

            }
            return flagValue
        }


    // Compares nearly every stored and derived field, but not type, tags or advSectiontree, so
    // articles differing only in those are equal.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Article

        if (pubDate != other.pubDate) return false
        if (homeSectionUrl != other.homeSectionUrl) return false
        if (externalUrl != other.externalUrl) return false
        if (headline != other.headline) return false
        if (teaserHeadline != other.teaserHeadline) return false
        if (teaserImage != other.teaserImage) return false
        if (summary != other.summary) return false
        if (byline != other.byline) return false
        if (bylineImageUrl != other.bylineImageUrl) return false
        if (leadtext != other.leadtext) return false
        if (body != other.body) return false
        if (isNative != other.isNative) return false
        if (totalImages != other.totalImages) return false
        // The ArrayLists are turned into arrays and compared element by element with equals.
        if (!multimedia.toTypedArray().contentEquals(other.multimedia.toTypedArray())) return false
        // Kotlin arrays compare by identity with !=, so contentEquals is needed to compare the
        // media items themselves.
        if (!media.contentEquals(other.media)) return false
        if (!related.toTypedArray().contentEquals(other.related.toTypedArray())) return false
        if (flag != other.flag) return false
        if (outbrainEnabled != other.outbrainEnabled) return false
        if (taboolaEnabled != other.taboolaEnabled) return false
        if (isGalleryAdsEnabled != other.isGalleryAdsEnabled) return false
        if (isArticleAdsEnabled != other.isArticleAdsEnabled) return false
        if (advanced != other.advanced) return false
        if (grapeshot != other.grapeshot) return false
        if (artLayout != other.artLayout) return false
        if (headlinePrefix != other.headlinePrefix) return false
        if (originalSource != other.originalSource) return false
        if (sectionColor != other.sectionColor) return false
        // Reading the lazy properties here computes and caches them on both articles.
        if (mediaTotalsMap != other.mediaTotalsMap) return false
        if (totalSoundcloud != other.totalSoundcloud) return false
        if (totalVideos != other.totalVideos) return false
        if (totalPhotos != other.totalPhotos) return false
        if (totalGalleries != other.totalGalleries) return false
        if (articleType != other.articleType) return false
        if (url != other.url) return false
        if (isOutbrainEnabled != other.isOutbrainEnabled) return false
        if (isTaboolaEnabled != other.isTaboolaEnabled) return false
        if (articleLayout != other.articleLayout) return false
        if (isPremium != other.isPremium) return false
        if (composedHeadline != other.composedHeadline) return false

        return true
    }



    override val navigatorItemType: ArticleNavigatorTypedItem.ItemType
        get() = ArticleNavigatorTypedItem.ItemType.ARTICLE

    // Uses the normalized type, so a blank input, which became "news", never counts as a
    // competition.
    fun isCompetitionArticle() = type == "competition"

    // Returns false when there is no advanced block.
    fun requiresRegistration() = advanced?.isDatawallProtected() ?: false

    val pathFromHomeSectionUrl: String?
        get() {
            return try {
                // Yields the path with leading slashes removed; thanks to normalization it keeps a
                // trailing slash, as in "news/sport/". A parse failure, or a URI with no path,
                // ends in the catch and returns null.
                URI(homeSectionUrl).path.trimStart('/')
            } catch (e: Exception) {
                null
            }
        }

    // Counts sound embeds, videos, single photos and galleries, taking them from media when it has
    // any item and from multimedia otherwise, never from both.
    private fun calculateMediaTotals() : Map<String, Int> {

        var sound = 0; var video = 0; var photo = 0; var galleries = 0

        if (media.any { it != null }) {
            media.forEach {
                when (it) {
                    is ImageGallery -> {
                        // A gallery with more than one image counts as a gallery and one with
                        // exactly one image as a photo; an empty gallery is not counted.
                        if (it.totalImages > 1) {
                            ++galleries
                        }
                        else if (it.totalImages == 1) {
                            ++photo
                        }
                    }
                    is Video -> { ++video }
                    is Embed -> {
                        // Only embeds whose markup contains the SoundCloud player path count; all
                        // other embeds and other media kinds are ignored.
                        if (it.embed.contains("soundcloud.com/player")) {
                            ++sound
                        }
                    }
                }
            }
        }
        else {
            // Null multimedia entries, null contents lists and null items are skipped, and unknown
            // content types add nothing.
            multimedia.forEach { mm ->
                // Counting stops at the first video of each multimedia entry
                for (c in mm?.contents?.filterNotNull() ?: emptyList()) {
                    // For contents [picture, video, picture], this counts one photo and one video;
                    // the second picture is never reached.
                    when(c.type) {
                        "gallery" -> { ++galleries }
                        "picture" -> { ++photo }
                        "video" -> { ++video; break }
                        "soundcloud" -> { ++sound }
                        else -> {}
                    }
                }
            }
        }

        // Keys must stay identical to the delegated property names above.
        return mapOf("totalSoundcloud" to sound, "totalVideos" to video, "totalPhotos" to photo, "totalGalleries" to galleries)
    }

    // Mixes the same fields that equals compares, with the usual factor 31, so equal articles get
    // equal hashes.
    override fun hashCode(): Int {
        var result = pubDate.hashCode()
        result = 31 * result + homeSectionUrl.hashCode()
        result = 31 * result + externalUrl.hashCode()
        result = 31 * result + headline.hashCode()
        result = 31 * result + teaserHeadline.hashCode()
        result = 31 * result + (teaserImage?.hashCode() ?: 0)
        result = 31 * result + summary.hashCode()
        result = 31 * result + byline.hashCode()
        result = 31 * result + bylineImageUrl.hashCode()
        result = 31 * result + leadtext.hashCode()
        result = 31 * result + body.hashCode()
        result = 31 * result + isNative.hashCode()
        result = 31 * result + totalImages
        result = 31 * result + multimedia.hashCode()
        // contentHashCode hashes the media items themselves, matching contentEquals in equals; the
        // ArrayLists already hash by content.
        result = 31 * result + media.contentHashCode()
        result = 31 * result + related.hashCode()
        result = 31 * result + flag.hashCode()
        result = 31 * result + outbrainEnabled.hashCode()
        result = 31 * result + taboolaEnabled.hashCode()
        result = 31 * result + isGalleryAdsEnabled.hashCode()
        result = 31 * result + isArticleAdsEnabled.hashCode()
        result = 31 * result + (advanced?.hashCode() ?: 0)
        result = 31 * result + grapeshot.hashCode()
        result = 31 * result + artLayout.hashCode()
        result = 31 * result + headlinePrefix.hashCode()
        result = 31 * result + originalSource.hashCode()
        result = 31 * result + sectionColor
        result = 31 * result + mediaTotalsMap.hashCode()
        result = 31 * result + totalSoundcloud
        result = 31 * result + totalVideos
        result = 31 * result + totalPhotos
        result = 31 * result + totalGalleries
        result = 31 * result + articleType.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + isOutbrainEnabled.hashCode()
        result = 31 * result + isTaboolaEnabled.hashCode()
        result = 31 * result + articleLayout.hashCode()
        result = 31 * result + isPremium.hashCode()
        result = 31 * result + composedHeadline.hashCode()
        return result
    }

    // LISTICLE1 comes from an explicit "listicle" layout and LISTICLE2 from a headline prefix with
    // no recognized layout.
    enum class ArticleLayout {
        DEFAULT, FEATURED, OPED, LISTICLE1, LISTICLE2
    }

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    // Naming the companion CREATOR exposes it as the static CREATOR field that Android's
    // Parcelable machinery looks up.
    companion object CREATOR : Parcelable.Creator<Article> {

        private inline fun<reified T> readTypedArrayFromParcel(parcel: Parcel): Array<T> where T: Parcelable {

            parcel.readParcelableArray(Parcelable::class.java.classLoader)?.let { aux ->
                val array = arrayListOf<T>()
                aux.asIterable().forEach { if (it is T) array.add(it) }
                return array.toTypedArray()
            }
            return emptyArray()
        }

        private fun<T: Parcelable> readArrayListFromParcel(parcel: Parcel, creator: Parcelable.Creator<T>): ArrayList<T> {
            val size = parcel.readInt()
            return if (size > 0) {
                ArrayList<T>(size).also {
                    parcel.readTypedList(it, creator)
                }
            } else {
                arrayListOf()
            }
        }

        override fun createFromParcel(parcel: Parcel) = Article()

        /**
         * Returns an array of the requested size with every slot null.
         */
        override fun newArray(size: Int) = arrayOfNulls<Article>(size)
    }
}
