package ie.brisavia.model.generalconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named HTML fragment from the general config. The builders look fragments up by name.
 */
public class Snippet {

    @JsonProperty("name")
    private String name = "";

    @JsonProperty("html")
    private String html = "";

    public Snippet() {}

    public String getName() {
        return name;
    }

    public String getHtml() {
        return html;
    }
}
