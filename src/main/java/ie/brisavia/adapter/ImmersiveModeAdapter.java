package ie.brisavia.adapter;

import ie.brisavia.util.datastructure.GalleryItem;

/**
 * Gallery pager adapter that can be switched into immersive mode. The screen asks it what kind of
 * item and caption each page holds.
 */
public interface ImmersiveModeAdapter {

    GalleryItem.ItemType getItemType(int position);

    String getItemCaption(int position);

    boolean isInImmersiveMode();
}
