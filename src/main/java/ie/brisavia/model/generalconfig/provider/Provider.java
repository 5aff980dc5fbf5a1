/*
 * Describes one configured content slot, read from JSON by Jackson: the "type" property picks
 * which registered subclass to build, and an unknown or absent name falls back to a plain
 * Provider. Because the type property is visible, its string is also kept in mType. A provider may
 * nest a fallback provider of any of these types, and it can be parcelled to pass between Android
 * components.
 */
package ie.brisavia.model.generalconfig.provider;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonSubTypes({
        @JsonSubTypes.Type(value = OutbrainProviderModel.class, name = "OutbrainProvider"),
        @JsonSubTypes.Type(value = WidgetProviderModel.class, name = "WidgetProvider"),
        @JsonSubTypes.Type(value = MpuProviderModel.class, name = "MpuProvider"),
        @JsonSubTypes.Type(value = TaboolaProviderModel.class, name = "TaboolaProvider"),
        @JsonSubTypes.Type(value = SubSectionHeaderProviderModel.class, name = "SubsectionHeaderProvider"),
        @JsonSubTypes.Type(value = SubSectionProviderModel.class, name = "SubsectionProvider"),
        @JsonSubTypes.Type(value = BannerProviderModel.class, name = "BannerProvider"),
        @JsonSubTypes.Type(value = SponsoredArticleProviderModel.class, name = "SponsoredArticleProvider"),
        @JsonSubTypes.Type(value = GoogleSponsoredArticleProviderModel.class, name = "GoogleSponsoredArticleProvider"),
        @JsonSubTypes.Type(value = HomeDeliverySubscribeProviderModel.class, name = "HomeDeliverySubscribeProvider")
})
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, defaultImpl = Provider.class, property = "type", visible = true)
public class Provider implements Parcelable {
    @JsonProperty("fallback")
    protected Provider mFallbackProvider;
    @JsonProperty("position")
    protected String mPosition;
    @JsonProperty("type")
    protected String mType;

    // Parses the stored text on each call: "3" gives 3, while "top" or a missing position makes
    // parseInt throw, so the method returns null and callers must handle null.
    public Integer getPosition() {
        try {
            return Integer.parseInt(mPosition);
        } catch(NumberFormatException exception) {
            return null;
        }
    }

    public String getType() {
        return mType;
    }

    public Provider() {
        //no argument constructor;
    }

    public boolean hasFallback() {
        return mFallbackProvider != null;
    }

    public Provider getFallbackProvider() {
        return mFallbackProvider;
    }

    // Reads in the same order writeToParcel writes. Only position and type travel, so a provider
    // rebuilt here has no fallback and hasFallback returns false.
    protected Provider(Parcel in) {
        mPosition = in.readString();
        mType = in.readString();
    }

    // Always rebuilds the base Provider, whatever subclass was written.
    public static final Creator<Provider> CREATOR = new Creator<Provider>() {
        @Override
        public Provider createFromParcel(Parcel in) {
            return new Provider(in);
        }

        @Override
        public Provider[] newArray(int size) {
            return new Provider[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPosition);
        dest.writeString(mType);
    }

    public Provider(String position, String type) {
        mPosition = position;
        mType = type;
    }
}
