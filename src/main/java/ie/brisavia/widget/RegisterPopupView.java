/*
 * Builds the registration prompt shown over an article: it inflates the prompt layout into itself
 * and wires the register button and login text. Each tap first records a tracking event for the
 * article and then opens the matching registration or login dialog for the article's URL. All
 * three constructors run the same init, so the view works whether it is created in code or from
 * XML. setArticle must have been called before either control is tapped, because both handlers
 * read the article and its URL at the moment of the click.
 */
package ie.brisavia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import ie.independent.sundayworld.R;
import ie.brisavia.model.article.Article;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.tracking.GigyaTracking;

public class RegisterPopupView extends ConstraintLayout {
    private AppCompatButton registerButton;
    private TextView loginTextView;
    private Article mArticle;

    public RegisterPopupView(@NonNull Context context) {
        super(context);
        init();
    }

    public RegisterPopupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RegisterPopupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaching the inflated layout to this view makes its views children of this one, which
        // lets the findViewById calls below find them.
        inflate(getContext(), R.layout.layout_article_registration, this);
        registerButton = findViewById(R.id.btn_gigya_register);
        loginTextView = findViewById(R.id.tv_login);
        setupLoginTextView();
        initClickListeners();
    }

    private void setupLoginTextView() {
        loginTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tracking call comes before the dialog is opened, so the start is recorded
                // even if the dialog never completes.
                GigyaTracking.trackLoginStartFromArticle(mArticle);
                GigyaManager.getInstance().showLoginDialog(mArticle.getUrl());
            }
        });
    }

    private void initClickListeners() {
        registerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GigyaTracking.trackRegistrationStartFromArticle(mArticle);
                GigyaManager.getInstance().showRegistrationDialog(mArticle.getUrl());
            }
        });
    }

    /**
     * Handlers read this field at click time, so a later call here changes the article for both
     * controls without rebinding listeners.
     */
    public void setArticle(Article mArticle) {
        this.mArticle = mArticle;
    }
}
