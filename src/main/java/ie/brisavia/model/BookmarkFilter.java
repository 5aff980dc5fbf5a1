package ie.brisavia.model;

/**
 * One bookmarks filter option: a section id and its category name. The spinner shows the category
 * name.
 */
public class BookmarkFilter {

    private final String sectionId;
    private final String categoryName;

    public BookmarkFilter(String sectionId, String categoryName) {
        this.sectionId = sectionId;
        this.categoryName = categoryName;
    }

    public String getSectionId() {
        return sectionId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public String toString() {
        return categoryName;
    }
}
