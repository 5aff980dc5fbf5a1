/*
 * Turns a JSON object into an ArticleList by converting each article on its own, so that one bad
 * article is kept in articleParseErrors and does not fail the whole list. The articles field may
 * be an array or a single object, and originalArticlesJsonSize records how many entries the input
 * held, to compare with how many parsed.
 */
package ie.brisavia.model.article

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.node.ArrayNode

@JsonDeserialize(using = ArticleList.ArticleListDeserializer::class)
class ArticleList(var timestamp: Long = 0,  var articles: ArrayList<Article> = arrayListOf(),
                  val articleParseErrors: Array<Exception> = arrayOf(), val originalArticlesJsonSize: Int = 0
) {
    class ArticleListDeserializer : JsonDeserializer<ArticleList>() {
        override fun deserialize(jp: JsonParser, ctxt: DeserializationContext): ArticleList {
            val node: JsonNode = jp.codec.readTree(jp)
            // Any numeric node, int or long, is read as a long.
            val timestamp =  node.get("timestamp").longValue()

            val nodeArticles = node.get("articles")

            val deserializedArticles: ArrayList<Article> = arrayListOf()
            val errors: ArrayList<Exception> = arrayListOf()
            // Array case: the size counts every element, parsed or not. For example, 5 elements
            // with 1 failure give 4 articles, 1 error and size 5.
            val originalArticlesJsonSize = if (nodeArticles is ArrayNode) {

                for  (article in nodeArticles.elements()) {
                    // Each element is converted separately, so when one throws, the exception is
                    // stored and the later elements still parse.
                    try {
                        deserializedArticles.add(jp.codec.treeToValue(article, Article::class.java))
                    }
                    catch (e: Exception) {
                        errors.add(e)
                    }
                }

                nodeArticles.size()
            }
            else {
                // Non-array case: only an object node is parsed, yet the reported size is 1
                // whatever the node is.
                if (nodeArticles.isObject) {
                    try {
                        deserializedArticles.add(jp.codec.treeToValue(nodeArticles, Article::class.java))
                    }
                    catch (e: Exception) {
                        errors.add(e)
                    }
                }
                1
            }

            return ArticleList(timestamp, deserializedArticles, errors.toTypedArray(), originalArticlesJsonSize)
        }
    }
}
