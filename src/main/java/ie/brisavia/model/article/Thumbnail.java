/*
 * Holds one image URL that Jackson fills from the "url" key. Equality and the hash use only that
 * URL, so two thumbnails with the same URL, or both with null, are equal.
 */
package ie.brisavia.model.article;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The thumbnail image of a related-content entry. Not parcelled.
 */
public class Thumbnail {

    @JsonProperty("url")
    private String url;

    public Thumbnail() {
    }

    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return Objects.equals(url, ((Thumbnail) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(url);
    }
}
