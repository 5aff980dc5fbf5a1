/*
 * Article kinds whose data string fills the tracked articletype field.
 */
package com.velmevo.oneapps.sharedsdk

internal enum class ArticleType(val data: String) {
    NORMAL("normal"),
    VIDEO("video")
}
