/*
 * Groups the app's section list, HTML snippets and article template names, all of which must be
 * supplied when it is constructed.
 */
package ie.brisavia.model.generalconfig

import java.util.ArrayList

class GeneralConfig(
    val sections: Sections,
    val sectionsLastModified: String,
    val htmlSnippets: ArrayList<Snippet>,
    val articleTemplates: ArticleTemplates,
) {
    /**
     * Six template strings, one for each article layout plus one for subscriptions.
     */
    class ArticleTemplates(
        val articleTemplateDefault : String,
        val articleTemplateFeatured: String,
        val articleTemplateOpEd: String,
        val articleTemplateListicle1: String,
        val articleTemplateListicle2: String,
        val subscriptionsTemplate : String,
    )
}
