/*
 * Holds four boolean article flags that Jackson reads from JSON, and passes them between Android
 * components as a Parcelable. Equality and hashing cover all four flags.
 */
package ie.brisavia.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class Advanced implements Parcelable {

    @JsonProperty("datawallProtected")
    private boolean datawallProtected;

    @JsonProperty("showArticleDate")
    private boolean showArticleDate;

    /**
     * False when the JSON omits it, just as the other flags fall back to Java's default of false.
     */
    @JsonProperty("subscriptionProtected")
    private boolean subscriptionProtected = false;

    /**
     * A public field with no accessors, though it is still parceled and compared like the others.
     */
    @JsonProperty("meteredPaywallProtected")
    public boolean meteredPaywallProtected = false;


    public Advanced() {
    }

    public boolean isDatawallProtected() {
        return datawallProtected;
    }

    public void setDatawallProtected(boolean datawallProtected) {
        this.datawallProtected = datawallProtected;
    }

    public boolean isShowArticleDate() {
        return showArticleDate;
    }

    public void setShowArticleDate(boolean showArticleDate) {
        this.showArticleDate = showArticleDate;
    }

    /**
     * Package-private, so only code in this package can read the subscription flag.
     */
    boolean isSubscriptionProtected() {
        return subscriptionProtected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Advanced advanced = (Advanced) o;
        return datawallProtected == advanced.datawallProtected &&
                showArticleDate == advanced.showArticleDate &&
                subscriptionProtected == advanced.subscriptionProtected &&
                meteredPaywallProtected == advanced.meteredPaywallProtected;
    }

    @Override
    public int hashCode() {
        return Objects.hash(datawallProtected, showArticleDate, subscriptionProtected, meteredPaywallProtected);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One byte per flag, written in the same order the private constructor reads them;
        // changing either order corrupts unparceling.
        dest.writeByte((byte)(datawallProtected ? 1 : 0));
        dest.writeByte((byte)(showArticleDate ? 1 : 0));
        dest.writeByte((byte)(subscriptionProtected ? 1 : 0));
        dest.writeByte((byte)(meteredPaywallProtected ? 1 : 0));
    }

    public static final Parcelable.Creator<Advanced> CREATOR = new Parcelable.Creator<Advanced>() {
        public Advanced createFromParcel(Parcel in) {
            return new Advanced(in);
        }

        public Advanced[] newArray(int size) {
            return new Advanced[size];
        }
    };

    private Advanced(Parcel in) {
        // Any byte other than 1 reads back as false.
        this.datawallProtected = in.readByte() == 1;
        this.showArticleDate = in.readByte() == 1;
        this.subscriptionProtected = in.readByte() == 1;
        this.meteredPaywallProtected = in.readByte() == 1;
    }
}
