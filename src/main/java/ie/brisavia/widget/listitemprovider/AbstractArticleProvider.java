/*
 * Supplies one article row to the list: it holds the article, the section it is shown in and a
 * resolved section label, and it binds them to a normal or a large article view holder. On
 * construction and on update, init resolves the label from the article's section id against the
 * configured sections and gives the article a section color. update then notifies the registered
 * update listener so that the row can be rebound. When there is no article, the row is collapsed
 * to zero size instead of being bound.
 */
package ie.brisavia.widget.listitemprovider;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.SectionUtils;
import ie.brisavia.util.SectionUtilsKt;
import ie.brisavia.widget.AbstractArticleViewHolder;
import ie.brisavia.widget.ArticleViewHolder;

import java.util.ArrayList;

public abstract class AbstractArticleProvider extends ListItemProvider<AbstractArticleViewHolder> {
    /**
     * Both getViewType and getViewHolderBuilder read this flag, so the view type and the holder
     * layout always agree.
     */
    protected boolean mIsLarge = false;
    private Article mArticle;
    private boolean mHideSectionLabel;
    private Section mSection;
    private String mSectionName;

    public AbstractArticleProvider(Article article, boolean hideSectionLabel, Section section, Sections mSections) {
        mHideSectionLabel = hideSectionLabel;
        init(article, section, mSections);
    }

    public void update(Article article, Section section, Sections mSections) {
        init(article, section, mSections);
        callUpdateListener();
    }

    /**
     * With a null article the label and color steps are skipped, so mSectionName keeps whatever
     * value it had before.
     */
    private void init(Article article, Section section, Sections mSections) {
        mArticle = article;
        mSection = section;
        if (article != null) {
            getSectionName(section.getCategoryName(), mSections);
            setArticleSectionColor(mSections);
        }
    }

    /**
     * Normally uses the nearest configured section for the article's section id; on the "Top
     * Stories" page it instead looks up the section by id, and if neither lookup finds one, it
     * falls back to the current section's own name.
     */
    private void getSectionName(String currentSectionName, Sections mSections) {
        String sectionId = ArticleUtils.extractSectionId(mArticle);
        Section nearestSection = SectionUtils.findNearestSection(sectionId, mSections.getSections());
        if (currentSectionName.equals("Top Stories")) {
            nearestSection = SectionUtilsKt.findSectionById(sectionId, mSections.getSections(), true);
        }
        if (nearestSection != null) {
            mSectionName = nearestSection.getCategoryName();
        } else {
            mSectionName = currentSectionName;
        }
    }

    private void setArticleSectionColor(Sections mSections) {
        ArrayList<Section> sections = mSections.getSections();
        String sectionId = ArticleUtils.extractSectionId(mArticle);
        if (sections != null) {
            for (Section section : sections) {
                // A service name of "/" is skipped; every other service name found within the
                // article's section id sets the color, so when several sections match, the last
                // one in list order wins.
                if (section.getServiceName() != null && !section.getServiceName().equals("/") && sectionId.contains(section.getServiceName())) {
                    mArticle.setSectionColor(Color.rgb(section.getCategoryColor()[0], section.getCategoryColor()[1], section.getCategoryColor()[2]));
                }
            }
        }
        // A color of 0 is treated as unset, and only then does the article take the current
        // section's hex color.
        if (mArticle.getSectionColor() == 0) {
            mArticle.setSectionColor(mSection.getCategoryHexColor());
        }
    }

    public void setLarge(boolean setLarge) {
        mIsLarge = setLarge;
    }

    @Override
    void updateViewHolder(AbstractArticleViewHolder viewHolder, int position) {
        if (mArticle != null) {
            // The layout params are replaced only when visibility changes, so a row that was
            // collapsed gets full width and wrapped height back when it receives an article.
            if (viewHolder.getVisibility() != View.VISIBLE) {
                viewHolder.setVisibility(View.VISIBLE);
                viewHolder.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            }
            viewHolder.bind(mArticle, position, mSection, mSectionName, mHideSectionLabel);
        } else {
            if (viewHolder.getVisibility() != View.GONE) {
                // Zero-by-zero layout params stop a hidden row from taking any space in the list.
                viewHolder.setVisibility(View.GONE);
                viewHolder.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
            }
        }
    }

    @Override
    ViewType getViewType() {
        if (mIsLarge) {
            return ViewType.VIEW_TYPE_LARGE_ARTICLE;
        }
        return ViewType.VIEW_TYPE_ARTICLE;
    }

    public Article getArticle() {
        return mArticle;
    }

    @Override
    public ViewHolderBuilder<AbstractArticleViewHolder> getViewHolderBuilder() {
        if (mIsLarge) {
            return new ViewHolderBuilder<AbstractArticleViewHolder>() {
                @Override
                public AbstractArticleViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent) {
                    return ArticleViewHolder.getArticleViewHolder(inflater, parent, true);
                }
            };
        }

        return new ViewHolderBuilder<AbstractArticleViewHolder>() {
            @Override
            public AbstractArticleViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent) {
                return ArticleViewHolder.getArticleViewHolder(inflater, parent, false);
            }
        };
    }

}
