package ie.brisavia.util;

import java.text.Normalizer;

/**
 * Final touches on HTML text from the feed before it is shown.
 */
public class HtmlUtils {

    private HtmlUtils() {
    }

    /**
     * Brings the text to Unicode composed form (NFC), so a letter with a fada written as two code
     * points ("a" + combining acute) becomes the single "á" that fonts and search expect.
     */
    public static String normalizeHtml(String html) {
        return html == null ? null : Normalizer.normalize(html, Normalizer.Form.NFC);
    }

    /**
     * Turns the escaped line breaks the feed leaves in text (the two characters "\n", or "\r\n")
     * into HTML line breaks. Real line breaks are left alone, so scripts in a page keep working.
     */
    public static String replaceNewLines(String html) {
        return html == null ? null : html.replace("\\r\\n", "<br/>").replace("\\n", "<br/>");
    }
}
