/*
 * Binds one article into a list row, inflated in either a small or a large layout that is fixed
 * when the holder is created. The constructor caches views, theme colours and flag label strings
 * once; each bind() copies the section settings into fields and then runs setupArticleView, which
 * first resets everything an earlier article may have changed and then applies headline, section
 * label, timestamp, content-type icon, premium label and, last, flag styling. Flag styling
 * rebuilds the headline as a SpannableString with a coloured sans flag prefix before the serif
 * headline, and a "mega" flag in the large layout swaps the normal headline views for the mega
 * ones. A shared ValueAnimator fades the live icon through a listener that is added after a bind
 * and removed on recycle.
 */
package ie.brisavia.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.MetricAffectingSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import ie.independent.sundayworld.R;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.ColorUtilsKt;
import ie.brisavia.util.DateUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Description: represents a widget containing UI elements for an article;
 * title, indicator and thumbnail.
 */
public class ArticleViewHolder extends AbstractArticleViewHolder {
  /**
   * Most recently bound article; every setup step reads it, so those steps need bind() to have run
   * first.
   */
  private Article article;
  private View mView;
  private int position;
  private ImageView ivThumbnail;
  private TextView tvArticleTitle;
  private TextView tvArticleSectionLabel;
  private ImageView ivArticleType;
  private TextView tvArticleTimestamp;
  private TextView tvVideoTime;
  private ImageView ivLiveIcon;
  private ImageView ivPremiumLabel;
  private ImageView megaIvPremiumLabel;
  private int sectionColor;
  private String sectionName;
  private boolean showTimestamp;
  private boolean hideTimestampSectionSeparators;
  private boolean hideSectionLabel = false;
  /**
   * Category name of the bound section; setupArticleContentIcons lowercases it for video articles,
   * so it must be non-null there.
   */
  private String currentSection;
  private int megaBreakingHeadlineColor;
  private int megaBreakingSectionColor;
  private int headlineDefaultColor;
  private int flagMegaBreakingColor;
  private int flagLiveColor;
  private int flagBreakingUpdatedExclusiveColor;
  private int defaultSectionColor;
  private String breakingText;
  private String liveText;
  private String updatedText;
  private String exclusiveText;
  private String revealedText;

  // section configs
  private int flagBreakingDisplayDuration;
  /**
   * Flag display durations are copied from the Section on each bind; handleFlag passes one of them
   * with the publish date to ArticleUtils.shouldDisplayFlag to decide whether a flag is still
   * shown.
   */
  private int flagExclusiveDisplayDuration;
  private int flagLatestDisplayDuration;
  private int flagMegaBreakingDisplayDuration;
  private int flagLiveDisplayDuration;
  private int flagRevealedDisplayDuration;

  /**
   * Kept in a field so the exact instance can be removed from the shared animator on rebind and on
   * recycle.
   */
  private ValueAnimator.AnimatorUpdateListener liveIconAnimationListener;

  /**
   * Both handlers are created only for the large layout and stay null otherwise, so each use is
   * guarded by largeLayout.
   */
  private GroupHandler normalHeadlineGroup;
  private GroupHandler megaHeadlineGroup;
  private TextView megaHeadline;
  private TextView megaSection;

  /**
   * Takes over the views referenced by a constraint Group so their visibility
   * can be toggled directly, then empties the group.
   */
  private class GroupHandler {
    ArrayList<View> views = new ArrayList<>();

    /**
     * Ids with no matching view are skipped; clearing the referenced ids stops the Group from
     * applying its own visibility to these views, leaving setVisibility below as their only
     * control.
     */
    GroupHandler(View mView, Group group){
      group.setVisibility(View.GONE);
      int[] ids = group.getReferencedIds();
      if (ids != null) {
        for(int id : ids) {
          View view = mView.findViewById(id);
          if (view != null) {
            views.add(view);
          }
        }
      }

      // remove from group
      group.setReferencedIds(new int[0]);
    }

    /**
     * Applies one visibility to every collected view; with no views found it does nothing.
     */
    public void setVisibility(int visibility) {
      for(View view : views) {
        view.setVisibility(visibility);
      }
    }
  }

  /**
   * isLarge both picks the layout and is passed on, so largeLayout always matches the inflated
   * views; attachToRoot is false because RecyclerView attaches item views itself.
   */
  public static ArticleViewHolder getArticleViewHolder(LayoutInflater inflater, ViewGroup parent, boolean isLarge) {

    View articleView;
    if (isLarge) {
      articleView = inflater.inflate(R.layout.layout_article_list_item_large, parent, false);
    } else {
      articleView = inflater.inflate(R.layout.layout_article_list_item, parent, false);
    }

    return new ArticleViewHolder(articleView, isLarge);
  }

  /**
   * super runs first because getUIComponentReferences reads largeLayout; colours and label strings
   * are resolved once per holder, not once per bind.
   */
  protected ArticleViewHolder(@NonNull View itemView, boolean isLarge) {
    super(itemView, isLarge);
    mView = itemView;

    getUIComponentReferences();
    populateColors();
    getArticleFlagLabelStrings();
  }


  private Context getContext() {
    return mView.getContext();
  }

  /**
   * The trailing space means that a label X followed by a headline reads as "X headline" even when
   * the spans are not applied.
   */
  private void getArticleFlagLabelStrings() {

    // use spaces so that if span formatting does not work, there is a separation between text components
    breakingText = getContext().getString(R.string.article_breaking) + " ";
    liveText = getContext().getString(R.string.article_live) + " ";
    updatedText = getContext().getString(R.string.article_updated) + " ";
    exclusiveText = getContext().getString(R.string.article_exclusive) + " ";
    revealedText = getContext().getString(R.string.article_revealed) + " ";
  }

  /**
   * Later code null-checks megaIvPremiumLabel and ivLiveIcon before hiding them, while the other
   * views are used without checks.
   */
  private void getUIComponentReferences() {
    tvArticleTitle = mView.findViewById(R.id.tvHeadline);
    tvArticleSectionLabel = mView.findViewById(R.id.textView_sectionIndicator);
    ivThumbnail = mView.findViewById(R.id.imageView_thumbnail);
    ivArticleType = mView.findViewById(R.id.imageView_itemType);
    tvArticleTimestamp = mView.findViewById(R.id.textView_itemTimestamp);
    tvVideoTime = mView.findViewById(R.id.tvVideoTime);
    megaHeadline = mView.findViewById(R.id.tvMegaHeadline);
    megaSection = mView.findViewById(R.id.tvMegaSection);
    megaIvPremiumLabel = mView.findViewById(R.id.imageView_megaPremium);
    ivPremiumLabel = mView.findViewById(R.id.imageView_premium);
    ivLiveIcon = mView.findViewById(R.id.imageView_liveIcon);

    if (largeLayout) {
      // initialise
      normalHeadlineGroup = new GroupHandler(mView, (Group) mView.findViewById(R.id.clgNormal));
      megaHeadlineGroup = new GroupHandler(mView, (Group) mView.findViewById(R.id.clgMega));
    }
  }

  /**
   * Theme attributes are resolved against this view's context, so the colours follow the theme
   * active when the holder was created.
   */
  private void populateColors() {
    headlineDefaultColor = ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.newsCellHeadlineTextColor);
    flagMegaBreakingColor = ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.newsCellMegaBreakingTextColor);
    flagBreakingUpdatedExclusiveColor = ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.newsCellBreakingUpdatedExclusiveTextColor);
    flagLiveColor = ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.newsCellLiveTextColor);
    defaultSectionColor = ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.newsCellSectionTextColor);
    megaBreakingHeadlineColor = ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.newsCellMegaBreakingHeadlineTextColor);
    megaBreakingSectionColor = ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.newsCellMegaBreakingSectionTextColor);
  }

  /**
   * Set the appropriate properties of the (pointed to) viewHolder, according to article attributes.
   */
  @Override
  public void bind(@NotNull Article article, int position, @NonNull Section section, @NotNull String sectionTitle,
                   boolean hideSection) {
    // Every field is assigned before setupArticleView, which reads them all; hideSection maps to
    // hideSectionLabel.
    super.bind(article, position, section, sectionTitle, hideSection);
    this.article = article;
    this.position = position;
    this.showTimestamp = section.isShowTimestamp();
    this.hideTimestampSectionSeparators = section.isHideTimestampSectionSeparators();
    this.currentSection = section.getCategoryName();
    this.sectionColor = section.getCategoryHexColor();
    this.sectionName = sectionTitle;
    this.flagBreakingDisplayDuration = section.getFlagBreakingDisplayDuration();
    this.flagLatestDisplayDuration = section.getFlagLatestDisplayDuration();
    this.flagLiveDisplayDuration = section.getFlagLiveDisplayDuration();
    this.flagExclusiveDisplayDuration = section.getFlagExclusiveDisplayDuration();
    this.flagMegaBreakingDisplayDuration = section.getFlagMegaBreakingDisplayDuration();
    this.flagRevealedDisplayDuration = section.getFlagRevealedDisplayDuration();

    this.hideSectionLabel = hideSection;

    setupArticleView();
  }

  /**
   * Removing the previous listener first keeps a rebound holder from adding a second one; a
   * listener is added only when handleFlag has made the live icon visible, so this must be called
   * after bind.
   */
  @Override
  public void setupLiveIconAnimatorListener(ValueAnimator anim) {

    // ensure unique listener
    anim.removeUpdateListener(liveIconAnimationListener);

    if (ivLiveIcon != null && ivLiveIcon.getVisibility() == View.VISIBLE) {
      liveIconAnimationListener = animation -> {
        // The animator has to produce Float values; each one is used directly as alpha, where 0 is
        // transparent and 1 opaque.
        float animatedValue = (float) animation.getAnimatedValue();
        ivLiveIcon.setAlpha(animatedValue);
      };
      anim.addUpdateListener(liveIconAnimationListener);
    }
  }

  @Override
  public void recycle(ValueAnimator anim) {
    // Detaches this row so that once recycled its icon no longer follows the shared animation.
    anim.removeUpdateListener(liveIconAnimationListener);
  }

  // PRIVATE METHODS ========================================================== //

  /**
   * Set/Reset the default, necessary configuration that is initiating the ArticleViewHolder
   * and update UI contents of the article.
   */
  private void setupArticleView() {
    // Resets come first and handleFlag runs last because flag styling overwrites the headline
    // text, section colour, background and premium icon set by the steps in between.
    if (largeLayout) {
      // reset to the normal headline layout, a mega flag may have switched it
      normalHeadlineGroup.setVisibility(View.VISIBLE);
      megaHeadlineGroup.setVisibility(View.GONE);
    }

    // reset background
    mView.setBackgroundResource(R.drawable.background_selector);

    // reset premium icon, a mega flag may have changed it
    ivPremiumLabel.setImageResource(R.drawable.ic_premium);

    // hide labels, shown again below if needed
    hidePremiumLabel(ivPremiumLabel);
    hidePremiumLabel(megaIvPremiumLabel);
    hideLiveIcon(ivLiveIcon);


    // set titles
    displayArticleHeadline();

    // set section labels
    toggleArticleSectionLabelDisplay();

    // set timestamps
    setupArticleTimestamp();
    // set colors
    tvArticleSectionLabel.setTextColor(defaultSectionColor);

    // sectionName is the sectionTitle passed to bind, not the section's category name.
    tvArticleSectionLabel.setText(sectionName);

    // set article icons
    setupArticleContentIcons();

    // set if premium icon
    showPremiumLabelIfArticleIsPremium(ivPremiumLabel);

    // apply flag styling
    handleFlag();
  }

  private void hidePremiumLabel(ImageView toHide) {
    if (toHide != null) {
      toHide.setVisibility(View.GONE);
    }
  }

  /**
   * No null check here, so callers must pass a view that exists in the inflated layout.
   */
  private void showPremiumLabelIfArticleIsPremium(ImageView toShow) {
    if (article.isPremium()) {
      toShow.setVisibility(View.VISIBLE);
    } else {
      toShow.setVisibility(View.GONE);
    }
  }

  private void hideLiveIcon(ImageView toHide) {
    if (toHide != null) {
      toHide.setVisibility(View.GONE);
    }
  }

  private void toggleArticleSectionLabelDisplay() {
    if (hideSectionLabel) {
      tvArticleSectionLabel.setVisibility(View.GONE);
    } else {
      tvArticleSectionLabel.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Elapsed time is computed once at bind from the publish date and does not change while the row
   * stays on screen.
   */
  private void setupArticleTimestamp() {
    if (showTimestamp) {
      tvArticleTimestamp.setVisibility(View.VISIBLE);
      String elapsedTime =
          DateUtils.getElapsedTime(article.getPubDate(), getContext());
      tvArticleTimestamp.setText(elapsedTime);
    } else {
      tvArticleTimestamp.setVisibility(View.GONE);
    }
  }

  /**
   * Plain headline; handleFlag replaces this text when a flag applies.
   */
  private void displayArticleHeadline() {
    tvArticleTitle.setTextColor(headlineDefaultColor);
    tvArticleTitle.setText(article.getComposedHeadline());
  }

  /**
   * The OPED layout takes priority over the article type; the large layout uses the plain icons
   * and the small layout the "_rounded" variants.
   */
  private void setupArticleContentIcons() {

    hideContentTypeIcon();

    if (article.getArticleLayout().equals(Article.ArticleLayout.OPED)) {
      ivArticleType.setVisibility(View.VISIBLE);
      ivArticleType.setImageResource(largeLayout ?
          R.drawable.ic_thumb_opinion : R.drawable.ic_thumb_opinion_rounded);
    } else {
      // Types other than the four cases leave the icon hidden by hideContentTypeIcon above.
      switch (article.getArticleType()) {

        case "video":
          int resourceId = largeLayout ? R.drawable.ic_thumb_video : R.drawable.ic_thumb_video_rounded;

          // The case-insensitive prefix test means a category such as "Videos" also gets the
          // duration icon and the duration text.
          if (currentSection.toLowerCase().startsWith("video")) {
            resourceId = largeLayout ? R.drawable.ic_thumb_video_duration : R.drawable.ic_thumb_video_duration_rounded;
            String videoDuration = ArticleUtils.getVideoDuration(article);
            // A null or empty duration hides the time label, but the icon remains the duration
            // variant.
            if (videoDuration != null && videoDuration.length() > 0) {
              tvVideoTime.setVisibility(View.VISIBLE);
              tvVideoTime.setText(videoDuration);
            } else {
              tvVideoTime.setVisibility(View.GONE);
            }
          }
          ivArticleType.setVisibility(View.VISIBLE);
          ivArticleType.setImageResource(resourceId);
          break;

        case "podcast":
          ivArticleType.setVisibility(View.VISIBLE);
          ivArticleType.setImageResource(largeLayout ?
              R.drawable.ic_thumb_podcast : R.drawable.ic_thumb_podcast_rounded);
          break;

        case "gallery":
          ivArticleType.setVisibility(View.VISIBLE);
          ivArticleType.setImageResource(largeLayout ?
              R.drawable.ic_thumb_gallery : R.drawable.ic_thumb_gallery_rounded);
          break;

        case "poll":
          ivArticleType.setVisibility(View.VISIBLE);
          ivArticleType.setImageResource(largeLayout ?
              R.drawable.ic_thumb_poll : R.drawable.ic_thumb_poll_rounded);
          break;

        default:
          break;
      }
    }
  }

  private void hideContentTypeIcon() {
    ivArticleType.setVisibility(View.GONE);
    tvVideoTime.setVisibility(View.GONE);
  }

  /**
   * The flag is lowercased so "LIVE" and "live" match the same case; an unknown flag, or one past
   * its display duration, leaves the plain headline set earlier. The mega case uses the breaking
   * label text.
   */
  private void handleFlag () {

    // lowercase flag only once

    switch(article.getFlag().toLowerCase()) {
      case "mega":
        boolean displayble = ArticleUtils.shouldDisplayFlag(article.getPubDate(), flagMegaBreakingDisplayDuration);
        if (displayble) {
          styleFlaggedHeadlineMega(breakingText, flagMegaBreakingColor);
        }
        break;
      case "live":
        displayble = ArticleUtils.shouldDisplayFlag(article.getPubDate(), flagLiveDisplayDuration);
        if (displayble) {
          styleFlaggedHeadlineLive(liveText, flagLiveColor);
        }
        break;
      case "breaking":
        displayble = ArticleUtils.shouldDisplayFlag(article.getPubDate(), flagBreakingDisplayDuration);
        if (displayble) {
          styleHeadlineBreakingUpdatedExclusive(breakingText, flagBreakingUpdatedExclusiveColor);
        }
        break;
      case "updated":
        displayble = ArticleUtils.shouldDisplayFlag(article.getPubDate(), flagLatestDisplayDuration);
        if (displayble) {
          styleHeadlineBreakingUpdatedExclusive(updatedText, flagBreakingUpdatedExclusiveColor);
        }
        break;
      case "exclusive":
        displayble = ArticleUtils.shouldDisplayFlag(article.getPubDate(), flagExclusiveDisplayDuration);
        if (displayble) {
          styleHeadlineBreakingUpdatedExclusive(exclusiveText, flagBreakingUpdatedExclusiveColor);
        }
        break;
      case "revealed":
        displayble = ArticleUtils.shouldDisplayFlag(article.getPubDate(), flagRevealedDisplayDuration);
        if (displayble) {
          styleHeadlineBreakingUpdatedExclusive(revealedText, flagBreakingUpdatedExclusiveColor);
        }
        break;
      default:
        break;
    }
  }

  /**
   * The flag prefix is styled from index 0, so the whole label text gets the flag style.
   */
  private void styleHeadlineBreakingUpdatedExclusive(String flagText, int textColor) {
      tvArticleTitle.setText(getSpannableFlaggedHeadlineString(flagText, textColor, 0, headlineDefaultColor));
  }

  /**
   * Two spaces are prepended and the flag spans start at index 2, leaving the spaces unstyled; for
   * a 5-character label the text becomes 7 characters, with the flag style on 2..7 and the
   * headline from 7.
   */
  private void styleFlaggedHeadlineLive(String flag, int textColor) {
    String sp = "  ";
    flag = sp + flag;

    int headlineColor = headlineDefaultColor;
    // Making the icon visible here is what lets setupLiveIconAnimatorListener attach the fade
    // listener afterwards.
    ivLiveIcon.setVisibility(View.VISIBLE);
    SpannableString text = getSpannableFlaggedHeadlineString(flag, textColor, 2, headlineColor);

    // leave room for the live icon
    text.setSpan(new LeadingMarginSpan.Standard(ivLiveIcon.getDrawable().getIntrinsicWidth(), 0),
       0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // add text to text field
    tvArticleTitle.setText(text);
  }

  /**
   * Note: handleFlag() already checks if configured flag, with its corresponding
   * publish duration is displayable
   */
  private void styleFlaggedHeadlineMega(String flaggedString, int textColor) {

    // Large layout: hides the normal headline views, shows the mega ones, and moves the section
    // name and premium label onto the mega views while hiding their normal counterparts.
    if (this.largeLayout) {
      normalHeadlineGroup.setVisibility(View.GONE);
      megaHeadlineGroup.setVisibility(View.VISIBLE);

      hideContentTypeIcon();

      int color = megaBreakingHeadlineColor;
      SpannableString string = getSpannableFlaggedHeadlineString(flaggedString, textColor, 0, color);
      megaHeadline.setText(string);

      megaSection.setText(sectionName);
      if (hideSectionLabel) {
        megaSection.setVisibility(View.GONE);
      }

      tvArticleSectionLabel.setVisibility(View.GONE);
      ivPremiumLabel.setVisibility(View.GONE);
      showPremiumLabelIfArticleIsPremium(megaIvPremiumLabel);
    } else {
      // Small layout keeps its views but changes the section colour, background and premium icon;
      // setupArticleView restores all three on the next bind.
      tvArticleSectionLabel.setTextColor(megaBreakingSectionColor);
      mView.setBackgroundResource(R.drawable.background_selector_mega_breaking);

      // re-style here
      int color = megaBreakingHeadlineColor;
      SpannableString string = getSpannableFlaggedHeadlineString(flaggedString, textColor, 0, color);
      tvArticleTitle.setText(string);
      ivPremiumLabel.setImageResource(R.drawable.ic_premium_mega);
    }
  }

  /**
   * flagStyle is a colour int; the flag spans cover startIndex up to the end of flagText and the
   * headline spans cover the rest. For a 2-character flag and a 10-character headline with
   * startIndex 0, the flag covers 0..2 and the headline 2..12. Both fonts are loaded on every
   * call.
   */
  private SpannableString getSpannableFlaggedHeadlineString(String flagText, int flagStyle,
                                                            int startIndex, int headlineColor) {

    int headlineFontSize = getHeadlineFontSize();
    int flagFontSize = getFlagFontSize();


      Typeface sansBold = ResourcesCompat.getFont(getContext(), R.font.nuacht_sans_web_medium);
      Typeface serifHeadlineBold = ResourcesCompat.getFont(getContext(), R.font.nuacht_serif_headline_web_medium);
    // apply headline spans
    SpannableString text = new SpannableString(flagText + article.getComposedHeadline());
    // flag
    text.setSpan(new ForegroundColorSpan(flagStyle), startIndex, flagText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setSpan(new TypefaceSpan(sansBold), startIndex, flagText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    text.setSpan(new AbsoluteSizeSpan(flagFontSize), startIndex, flagText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    // headline
    startIndex = flagText.length();
      text.setSpan(new ForegroundColorSpan(headlineColor), startIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      text.setSpan(new TypefaceSpan(serifHeadlineBold), startIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      text.setSpan(new AbsoluteSizeSpan(headlineFontSize), startIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    return text;

  }

  /**
   * getDimension returns pixels, truncated by the cast; AbsoluteSizeSpan built with one int treats
   * its size as pixels.
   */
  private int getHeadlineFontSize() {
    Resources resources = getContext().getResources();
    return (int) resources.getDimension(largeLayout ?
            R.dimen.article_list_item_headline_font_size_large : R.dimen.article_list_item_headline_font_size);
  }

  /**
   * Flag size has separate large and small dimensions, so the flag can differ in size from the
   * headline it precedes.
   */
  private int getFlagFontSize() {
    Resources resources = getContext().getResources();
    return (int) resources.getDimension(largeLayout ?
        R.dimen.article_list_item_headline_flag_font_size_large : R.dimen.article_list_item_headline_flag_font_size);
  }


  // FORWARDS TO ITEM VIEW ========================================================================= //

  @Override
  public void setOnClickListener(OnSingleClickListener onSingleClickListener) {
    // Row clicks go to the root item view, so the whole row is the click target.
    mView.setOnClickListener(onSingleClickListener);
  }

  @Override
  public int getVisibility() {
    return mView.getVisibility();
  }

  @Override
  public void setVisibility(int visibility) {
    mView.setVisibility(visibility);
  }

  @Override
  public void setLayoutParams(RecyclerView.LayoutParams layoutParams) {
    mView.setLayoutParams(layoutParams);
  }

  // GETS ========================================================================= //

  public View getView() {
    return mView;
  }

  @Override
  public @NotNull ImageView getThumbnailImageView() {
    return ivThumbnail;
  }

  /**
   * Setting the typeface in both the measure and draw states keeps line measurement consistent
   * with the glyphs actually drawn.
   */
  static class TypefaceSpan extends MetricAffectingSpan {

    private Typeface mTypeFace;

    public TypefaceSpan(Typeface typeface) {
      mTypeFace = typeface;
    }

    @Override
    public void updateDrawState(@NonNull TextPaint tp) {
      applyCustomTypeface(tp);
    }

    @Override
    public void updateMeasureState(@NonNull TextPaint textPaint) {
      applyCustomTypeface(textPaint);
    }

    private void applyCustomTypeface(Paint paint) {
      // Replaces only the paint's typeface; colour and size come from the other spans set on the
      // same range.
      paint.setTypeface(mTypeFace);
    }
  }

}
