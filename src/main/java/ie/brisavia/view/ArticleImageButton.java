/*
 * Image button for the article toolbar. It uses a circular selector background and tints its icon
 * from the current theme according to its selected state.
 */
package ie.brisavia.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.ImageViewCompat;

import ie.independent.sundayworld.R;
import ie.brisavia.util.ColorUtilsKt;

public class ArticleImageButton extends AppCompatImageButton {

    public ArticleImageButton(Context context) {
        super(context);
        init();
    }

    public ArticleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArticleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Set in init, which every constructor calls, so the background is the same however the
        // view is created.
        setBackgroundResource(R.drawable.selector_single_article_circle);
    }

    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
        // The tint is a single colour rather than a state list, so it is re-applied on every
        // setSelected call. The colour comes from the selected or the normal toolbar icon theme
        // attribute.
        ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(
                isSelected ? ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.articleToolbarIconSelectedColor) :
                        ColorUtilsKt.getColorFromCurrentTheme(getContext(), R.attr.articleToolbarIconColor)));
    }
}
