package ie.brisavia.constant;

import java.util.Collections;
import java.util.List;

public class Constants {

    /**
     * Service names of sections whose views are not sent to Altetra: the bookmarks list is built on
     * the device and is no page of the site.
     */
    public static final List<String> ALTETRA_EXCLUDED_SECTION_SERVICE_NAME = Collections.singletonList("bookmarks/");
}
