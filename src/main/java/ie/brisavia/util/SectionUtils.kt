/*
 * Finds a Section by id within a nested section tree and links each section to its parent. Ids are
 * compared with serviceName after one leading and one trailing slash are removed from each.
 * findSectionById checks a whole level before it descends, and initSectionParents walks the tree
 * depth-first to set parentSection.
 */
package ie.brisavia.util

import ie.brisavia.model.generalconfig.Section

class SectionUtilsKt {
    companion object {
        @JvmStatic
        fun findSectionById(sectionId: String?, sections: List<Section?>?, recursiveSearch: Boolean): Section? {
            if (sections == null || sectionId == null) return null

            // removePrefix and removeSuffix strip only one slash each, so "//news/" becomes
            // "/news".
            val sectionIdWithoutSlash = sectionId.stripStartAndEndingForwardSlash()

            sections.forEach {
                if (sectionIdWithoutSlash == it?.serviceName?.stripStartAndEndingForwardSlash()) return it
            }

            // Children are searched only after the whole level fails, so a match higher in the
            // tree wins over a deeper section with the same id.
            if (recursiveSearch) {
                sections.forEach {
                    val section = findSectionById(sectionIdWithoutSlash, it?.sections, true)
                    if (section != null) return section
                }
            }

            return null
        }

        private fun String.stripStartAndEndingForwardSlash(): String {
            return this.removePrefix("/").removeSuffix("/")
        }

        @JvmStatic
        @JvmOverloads
        fun initSectionParents(sections: ArrayList<Section>?, parent: Section? = null) {
            if (sections == null) return

            sections.forEach {
                it.parentSection = parent
                initSectionParents(it.sections, it)
            }
        }
    }
}
