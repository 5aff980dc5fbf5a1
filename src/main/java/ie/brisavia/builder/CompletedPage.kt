/*
 * Pairs a page template string with the builder for its article body.
 */
package ie.brisavia.builder

class CompletedPage(
    val template: String,
    val articleBodyBuilder: ArticleBodyBuilder,
)
