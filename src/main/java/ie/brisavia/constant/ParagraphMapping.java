package ie.brisavia.constant;

/**
 * Maps a multimedia item's position in the legacy feed to the paragraph it follows.
 */
public class ParagraphMapping {

    public static final int INVALID_PARAGRAPH = -999;

    /**
     * Positions are 1-based paragraph numbers and become 0-based paragraph indexes. Position 0 and
     * below belong to no paragraph and give INVALID_PARAGRAPH.
     */
    public static int getParagraphIndex(int position) {
        return position > 0 ? position - 1 : INVALID_PARAGRAPH;
    }
}
