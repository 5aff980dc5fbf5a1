/*
 * Carries the category, article id and timestamp of a push notification. It can be built from a
 * string map with the timestamp under the key "v", from a Bundle, from JSON through the
 * no-argument constructor, or from a Parcel. Each of these paths fills in missing values
 * differently.
 */
package ie.brisavia.model.pushnotification;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Map;
import java.util.Objects;

public class PushMessage implements Parcelable {
    @JsonProperty("category")
    private String category;

    @JsonProperty("articleId")
    private String articleId;

    @JsonProperty("articleTimeStamp")
    private long articleTimeStamp;

    public PushMessage() {
        // Default constructor required by Json
    }

    /**
     * A missing category stays null. A missing articleId becomes "", and a missing or non-numeric
     * "v", such as "abc", leaves the timestamp at -1.
     */
    public PushMessage(Map<String, String> data) {
        this.category = data.get("category");
        try {
            this.articleId = Objects.requireNonNull(data.get("articleId"));
        } catch (Exception e) {
            this.articleId = "";
        }
        try {
            this.articleTimeStamp = Long.parseLong(Objects.requireNonNull(data.get("v")));
        } catch (Exception e) {
            articleTimeStamp = -1;
        }
    }

    /**
     * A null or empty bundle gives "" for both strings and -1 for the timestamp. Otherwise absent
     * keys give null strings, and an absent "v" gives 0 from getLong.
     */
    public PushMessage(Bundle data) {
        if (data == null || data.isEmpty()) {
            this.category = "";
            this.articleId = "";
            this.articleTimeStamp = -1;
        } else {
            this.category = data.getString("category");
            this.articleId = data.getString("articleId");
            this.articleTimeStamp = data.getLong("v");
        }
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getArticleId() {
        return articleId;
    }

    public long getArticleTimeStamp() {
        return articleTimeStamp;
    }

    /**
     * Must read in the order writeToParcel writes: category, article id, then timestamp.
     */
    protected PushMessage(Parcel in) {
        category = in.readString();
        articleId = in.readString();
        articleTimeStamp = in.readLong();
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(articleId);
        dest.writeLong(articleTimeStamp);
    }
}
