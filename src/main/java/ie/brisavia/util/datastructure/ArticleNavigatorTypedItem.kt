package ie.brisavia.util.datastructure

/**
 * An item of the articles navigator's pager. The navigator tells its pages apart by this type.
 */
interface ArticleNavigatorTypedItem {

    enum class ItemType { ARTICLE }

    val navigatorItemType: ItemType
}
