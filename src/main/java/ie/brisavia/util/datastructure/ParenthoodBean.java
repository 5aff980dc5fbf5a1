package ie.brisavia.util.datastructure;

/**
 * A section's place in the section tree: its service name, its parent's service name and its
 * zero-based depth.
 */
public class ParenthoodBean {

    private final String id;
    private final String parentId;
    private final int level;

    public ParenthoodBean(String id, String parentId, int level) {
        this.id = id;
        this.parentId = parentId;
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public int getLevel() {
        return level;
    }
}
