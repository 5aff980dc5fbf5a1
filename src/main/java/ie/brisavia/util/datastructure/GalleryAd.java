/*
 * Gallery entry standing for an ad slot. It carries an ad unit id and reports ItemType.AD, so
 * gallery code can tell it apart from image entries.
 */
package ie.brisavia.util.datastructure;

public class GalleryAd implements GalleryItem {
    private String adUnitId;

    public GalleryAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public ItemType getItemType() {
        return ItemType.AD;
    }
}
