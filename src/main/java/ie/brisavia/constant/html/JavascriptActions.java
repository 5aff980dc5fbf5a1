/*
 * Stores JavaScript source for an article page. Two strings toggle the class names on the bookmark
 * div and icon, one reloads iframes, and one pauses HTML5 videos.
 */
package ie.brisavia.constant.html;

public final class JavascriptActions {

    public static final String ACTION_ARTICLE_MARK_AS_BOOKMARKED = "document.getElementById('bookmarkStatusDiv').className = \"shareOption optionBookmark divBookmarked\";"
            + "document.getElementById('bookmarkStatusIcon').className = \"shareIcon iconBookmarked\";";
    public static final String ACTION_ARTICLE_MARK_AS_NOT_BOOKMARKED = "document.getElementById('bookmarkStatusDiv').className = \"shareOption optionBookmark\";"
            + "document.getElementById('bookmarkStatusIcon').className = \"shareIcon bookmarkIcon\";";

    /**
     * Reassigning an iframe's src to its own value makes it load again. Frames whose src is
     * about:blank or empty are skipped.
     */
    public static final String ACTION_RELOAD_IFRAMES = "javascript:{" +
            "  var iFrames = document.getElementsByTagName('iframe');" +
            "  for (var i = 0; i < iFrames.length; i++){" +
            "     if(iFrames[i].src !== 'about:blank' && iFrames[i].src !== ''){" +
            "         iFrames[i].src = iFrames[i].src;" +
            "     }" +
            "  }" +
            "}";

    /**
     * Unlike the bookmark strings, this one and the iframe reload string start with javascript:
     * and wrap their body in a block.
     */
    public static final String ACTION_PAUSE_VIDEOS = "javascript:{" +
            "var htmlPlayers;" +
            "if (document.getElementsByTagName('video') !== undefined){" +
            "    htmlPlayers = document.getElementsByTagName('video');" +
            "   for (var j = 0; j < htmlPlayers.length; j++){" +
            "       htmlPlayers[j].pause();" +
            "   }" +
            "}" +
            "}";

    private JavascriptActions() {}

}
