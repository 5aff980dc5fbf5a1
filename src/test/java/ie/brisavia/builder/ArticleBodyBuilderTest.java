/*
 * Checks where ArticleBodyBuilder places an HTML fragment among the paragraphs of a fixed
 * four-paragraph body, with and without lead text. Each test builds a fresh builder, inserts once
 * or more, and compares the output of build() with newlines stripped, so only the order of the
 * tags is checked.
 */
package ie.brisavia.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The paragraph cut that in-article slots (MPUs, the paywall's packages) are placed by. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticleBodyBuilderTest {
    private static final String BODY = "<p>one</p><p>two</p><p>three</p><p>four</p>";

    /**
     * A null lead text means paragraph counting starts at the body's first paragraph; the
     * Robolectric application serves as the context.
     */
    private ArticleBodyBuilder builder(String leadText) {
        return new ArticleBodyBuilder(BODY, leadText, false, RuntimeEnvironment.getApplication());
    }

    @Test
    public void insertsAfterTheGivenParagraph() {
        ArticleBodyBuilder builder = builder(null);
        // Index 1 is counted from zero: the fragment goes after the second paragraph, "two".
        assertTrue(builder.insertHtmlAfterParagraph("<i>cut</i>", 1));
        assertEquals("<p>one</p><p>two</p><i>cut</i><p>three</p><p>four</p>", builder.build().replace("\n", ""));
    }

    @Test
    public void leadTextCountsAsParagraphOne() {
        ArticleBodyBuilder atZero = builder("lead");
        // With a lead, index 0 puts the fragment before "one" and index 2 puts it after "two".
        // That is one place earlier than the same index without a lead. The lead itself does not
        // appear at the start of the built HTML.
        assertTrue(atZero.insertHtmlAfterParagraph("<i>cut</i>", 0));
        assertTrue(atZero.build().replace("\n", "").startsWith("<i>cut</i><p>one</p>"));

        ArticleBodyBuilder atTwo = builder("lead");
        assertTrue(atTwo.insertHtmlAfterParagraph("<i>cut</i>", 2));
        assertTrue(atTwo.build().replace("\n", "").contains("<p>two</p><i>cut</i><p>three</p>"));
    }

    @Test
    public void refusesWhenTooFewParagraphsFollowAndAppendsPastTheEndOnlyWhenAsked() {
        ArticleBodyBuilder builder = builder(null);
        // After "two" only two paragraphs remain, so a call whose last argument is 3 is refused.
        assertFalse(builder.insertHtmlAfterParagraph("<i>cut</i>", 1, true, 3));
        // Past the end, a last argument of 0 still refuses while -1 appends at the very end; the
        // refused calls leave the body unchanged, as the final comparison shows.
        assertFalse(builder.insertHtmlAfterParagraph("<i>cut</i>", 9, true, 0));
        assertTrue(builder.insertHtmlAfterParagraph("<i>end</i>", 9, true, -1));
        assertEquals(BODY + "<i>end</i>", builder.build().replace("\n", ""));
    }
}
