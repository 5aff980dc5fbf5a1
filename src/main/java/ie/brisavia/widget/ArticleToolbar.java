package ie.brisavia.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;

import ie.independent.sundayworld.R;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.manager.BookmarkManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.util.ArticleSharingUtils;
import ie.brisavia.util.HapticUtils;

/**
 * Handles the article toolbar: back, title, bookmark and share controls.
 */
public class ArticleToolbar {

  private AppBarLayout mAppBarLayout;

  private LinearLayout mBackParentView;
  private ImageButton mBackArrow;
  private TextView mTitle;
  private ImageButton mBookmark;
  private ImageButton mShare;
  private Article mCurrentArticle;

  /**
   * Constructor.
   *
   * @param parentLayout  Parent toolbar layout.
   * @param parentFragment The fragment hosting the toolbar.
   */
  public ArticleToolbar(AppBarLayout parentLayout, Fragment parentFragment) {
    mAppBarLayout = parentLayout;
    Toolbar toolbar = mAppBarLayout.findViewById(R.id.tb_single_article);
    mBackParentView = toolbar.findViewById(R.id.ll_single_article_back);
    mBackArrow = toolbar.findViewById(R.id.btn_single_article_back_arrow);
    mTitle = toolbar.findViewById(R.id.tv_single_article_title);
    mBookmark = toolbar.findViewById(R.id.btn_single_article_bookmark);
    mShare = toolbar.findViewById(R.id.btn_single_article_share);


    // getActivity() returns null once the fragment is detached, so a late tap does nothing.
    mBackParentView.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        Activity activity = parentFragment.getActivity();
        if (activity != null) {
          activity.onBackPressed();
        }
      }
    });
    // Bookmarking runs only when the host activity implements Bridge; otherwise the tap is
    // ignored. Unlike back and share, this listener does not filter repeated taps.
    mBookmark.setOnClickListener(v -> {
      if(parentFragment.getActivity() instanceof Bridge) {
        handleBookmarkClick();
      }
    });
    mShare.setOnClickListener(new OnSingleClickListener() {
      @Override public void onSingleClick(View v) {
        if (mCurrentArticle != null) {
          ArticleSharingUtils.createChooser(mAppBarLayout.getContext(), mCurrentArticle);
        }
      }
    });
  }

  /**
   * Update the toolbar text. Intended to be set as the page title.
   */
  public void setBackTitle(String title) {
    mTitle.setText(title);
  }

  /**
   * Show the ViewGroup containing controls for the toolbar.
   */
  public void show() {
    mAppBarLayout.setExpanded(true);
  }

  /**
   * Hide the ViewGroup containing controls for the toolbar.
   */
  public void hide() {
    // Collapses without animation, unlike show(), which animates the expansion.
    mAppBarLayout.setExpanded(false, false);
  }

  /**
   * While the article is null, share and bookmark taps do nothing.
   */
  public void setArticle(Article article) {
    mCurrentArticle = article;
  }

  /**
   * Handles changes to the Bookmark button when it is clicked.
   * Remove from saved if already saved, or add to saved if not.
   */
  private void handleBookmarkClick() {
    if (mCurrentArticle != null) {
      // The application context is used for the bookmark store and toasts, so nothing here holds
      // the activity.
      Context context = mAppBarLayout.getContext().getApplicationContext();
      boolean toBeBookmarked;
      String toastMessage;
      // There are three outcomes. An existing bookmark is removed. A failed add leaves the button
      // unselected and returns early with a short toast. A successful add gives haptic feedback.
      // Removal and success share the long toast below.
      if (BookmarkManager.findBookmarkById(context, mCurrentArticle.getId())) {
        // If contained, bookmark will be removed
        toastMessage = context.getString(R.string.bookmark_removed);
        BookmarkManager.removeBookmark(context, mCurrentArticle);
        toBeBookmarked = false;
      } else if (!BookmarkManager.addBookmark(context, mCurrentArticle)) {
        // If the bookmark could not be added, inform user
        toastMessage = context.getString(R.string.message_too_many_bookmarks);
        toBeBookmarked = false;

        Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
        setBookmarked(toBeBookmarked);
        return;
      } else {
        // Bookmark added OK.
        HapticUtils.performHaptic(context);
        toastMessage = context.getString(R.string.bookmark_added);
        toBeBookmarked = true;
      }
      Toast.makeText(context, toastMessage, Toast.LENGTH_LONG).show();
      setBookmarked(toBeBookmarked);
    }
  }

  /**
   * Only changes the button's selected state and leaves stored bookmarks untouched.
   */
  public void setBookmarked(boolean bookmarked) {
    mBookmark.setSelected(bookmarked);
  }

}
