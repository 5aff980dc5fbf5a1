/*
 * Common type for gallery entries; callers branch on the ItemType each entry reports.
 */
package ie.brisavia.util.datastructure;

public interface GalleryItem {
    enum ItemType {CAPTIONED_IMAGE, AD, MEDIA_IMAGE, NO_TYPE}

    ItemType getItemType();
}
