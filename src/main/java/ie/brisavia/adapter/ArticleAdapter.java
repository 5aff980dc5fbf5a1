/*
 * Marks an article provider as large before its view type is reported, when it is the first
 * article in the list or the first one after a sub-section header, except in the section whose
 * name is Bookmarks.
 */
package ie.brisavia.adapter;

import android.content.Context;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.interfaze.MarketingTileManager;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.widget.listitemprovider.AbstractArticleProvider;
import ie.brisavia.widget.listitemprovider.ArticleProvider;
import ie.brisavia.widget.listitemprovider.ListItemProvider;
import ie.brisavia.widget.listitemprovider.SubSectionHeaderProvider;

import java.util.ArrayList;

public class ArticleAdapter extends AbstractArticleAdapter {

    public static final String TAG = "ArticleAdapter";

    public ArticleAdapter(Context context, ArrayList<ListItemProvider> items, Bridge bridge,
                          MarketingTileManager marketingTileManager, Sections config, ArrayList<Section> sections, Section currentSection) {
        super(context, items, bridge, marketingTileManager, config, sections, currentSection);
    }

    @Override
    public int getItemViewType(int position) {
        // The flag is set inside getItemViewType, before super reads the provider's type, so the
        // provider is already large when its type and holder are chosen.
        if (getItems().get(position) instanceof ArticleProvider) {
            AbstractArticleProvider article = (AbstractArticleProvider) getItems().get(position);
            boolean isFirstStory = checkIfThisIsFirstStoryInList(position);
            boolean isFirstStoryInSubSection = checkIfThisIsFirstStoryInSubSection(position);
            if (isFirstStory || isFirstStoryInSubSection) {
                // Compares the section's display name, unlike the base class, which recognises
                // bookmarks by service name.
                if (!sectionName.equals("Bookmarks"))
                    article.setLarge(true);
            }
        }
        return super.getItemViewType(position);
    }

    private boolean checkIfThisIsFirstStoryInSubSection(int position) {
        // Position 0 has no row above it and returns false; an article there can still be made
        // large by the first-story check.
        if (position > 0) {
            return getItems().get(position - 1) instanceof SubSectionHeaderProvider;
        }
        return false;
    }
}
