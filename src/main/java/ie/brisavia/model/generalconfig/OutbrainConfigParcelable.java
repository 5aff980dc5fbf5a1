/*
 * Lets the Jackson-bound Outbrain config travel in a Parcel. writeToParcel writes the six
 * inherited widget ids in a fixed order, and the private Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package ie.brisavia.model.generalconfig;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Outbrain config as sections carry it: the same six widget ids, parcelled in declaration
 * order.
 */
public class OutbrainConfigParcelable extends OutbrainConfig implements Parcelable {

    /**
     * Leaves every id null, so Jackson can create an instance and then bind the fields.
     */
    public OutbrainConfigParcelable() {}

    /**
     * Each readString takes the next string in the parcel, so reordering these lines or the writes
     * would silently swap ids between fields.
     */
    private OutbrainConfigParcelable(Parcel in) {
        androidSectionWidgetId = in.readString();
        androidTabletSectionWidgetId = in.readString();
        androidMidArticleContentWidgetId = in.readString();
        androidTabletMidArticleContentWidgetId = in.readString();
        androidArticleFooterWidgetId = in.readString();
        androidTabletArticleFooterWidgetId = in.readString();
    }

    public static final Creator<OutbrainConfigParcelable> CREATOR = new Creator<OutbrainConfigParcelable>() {
        @Override
        public OutbrainConfigParcelable createFromParcel(Parcel in) {
            return new OutbrainConfigParcelable(in);
        }

        @Override
        public OutbrainConfigParcelable[] newArray(int size) {
            return new OutbrainConfigParcelable[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(androidSectionWidgetId);
        dest.writeString(androidTabletSectionWidgetId);
        dest.writeString(androidMidArticleContentWidgetId);
        dest.writeString(androidTabletMidArticleContentWidgetId);
        dest.writeString(androidArticleFooterWidgetId);
        dest.writeString(androidTabletArticleFooterWidgetId);
    }
}
