package ie.brisavia.util.datastructure;

/**
 * A settings or about row of the side menu: what it opens and the label it shows.
 */
public class NonSectionMenuItem {

    public enum Type {
        AD_PRIVACY,
        CONTACT_US,
        CORP_SOCIAL_RESPONSIBILITY,
        NOTIFICATIONS,
        OUR_JOURNALISM,
        OUR_STORY,
        TEXT_RESIZE
    }

    private final Type type;
    private final String name;

    public NonSectionMenuItem(Type type, String name) {
        this.type = type;
        this.name = name;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
