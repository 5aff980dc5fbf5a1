/*
 * Holder for an MPU ad slot: an ad unit id plus a position label.
 */
package ie.brisavia.util.datastructure;

public class MPUAd {
    private String adUnitId;
    private String position;

    public MPUAd(String adUnitId, int position) {
        this.adUnitId = adUnitId;
        // The label is built from the number; for example, 2 becomes "MPU2". setPosition, by
        // contrast, stores any string as given.
        this.position = "MPU" + position;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
