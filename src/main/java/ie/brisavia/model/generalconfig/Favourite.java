/*
 * Favourite is a saved section identified by id, where the id is the section's service name. Only
 * the id is JSON-mapped. The Section object is attached through the Section constructor or a later
 * matching update, and it travels with the id in the parcel. Category name, colours and the
 * reserved flag are all read from that Section, so it must be attached before those getters are
 * called.
 */
package ie.brisavia.model.generalconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Favourite implements Parcelable {

    @JsonProperty("id")
    private String id;

    /**
     * Excluded from JSON, so a favourite read from JSON has no section until update is called with
     * a Section whose service name matches.
     */
    @JsonIgnore
    private Section section = null;

    public Favourite() {}

    private Favourite(Parcel in) {
        id = in.readString();
        // Reads the id, then the nested Section using Section's class loader, matching the order
        // in writeToParcel.
        section = in.readParcelable(Section.class.getClassLoader());
    }

    public Favourite(Section section) {
        // The id is taken from the section's service name, which later lets update recognise the
        // same section.
        this.id = section.getServiceName();
        this.initWithSection(section);
    }

    public void update(Section section) {
        // Sections with a different service name are ignored. id must be non-null here, because
        // equals is called on it.
        if(!id.equals(section.getServiceName())) return;
        this.initWithSection(section);
    }

    private void initWithSection(Section section) {
        this.section = section;
    }

    @JsonIgnore
    public String getId() {
        return id;
    }

    @JsonIgnore
    public String getCategoryName() {
        // Delegates to the attached section, so a null section throws a NullPointerException here
        // and in the getters below.
        return section.getCategoryName();
    }

    @JsonIgnore
    public int getColor(){
        return section.getCategoryHexColor();
    }

    @JsonIgnore
    public int getHighlightColor(){
        return section.getHighlightHexColor();
    }

    @JsonIgnore
    public boolean isReserved() {
        return section.isReserved();
    }

    @JsonIgnore
    public Section getSection() {
        return section;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        // Writes the id, then the section, passing the caller's flags through to the nested write.
        dest.writeParcelable(section, flags);
    }

    public static final Parcelable.Creator<Favourite> CREATOR = new Parcelable.Creator<Favourite>() {
        public Favourite createFromParcel(Parcel in) {
            return new Favourite(in);
        }

        public Favourite[] newArray(int size) {
            return new Favourite[size];
        }
    };
}
