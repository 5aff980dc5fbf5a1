/*
 * Shows a consent overlay whose title and HTML message come from the static
 * GDPRConfigUtils.config, plus a close icon, an OK button and a settings button. onCreateView
 * inflates the layout, looks up the views and calls configureViews to wire them. The close icon
 * and the OK button both call action.onConfirm(), and the settings button calls
 * action.onSettingsPressed(). Each click reads the action field when it happens, so
 * setOnClickEvents must be called before the user can tap anything.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import ie.independent.sundayworld.R;
import ie.brisavia.model.generalconfig.GDPRConfig;
import ie.brisavia.util.GDPRConfigUtils;
import ie.brisavia.webview.InternalWebBrowser;
import ie.brisavia.webview.client.InternalExternalWebClient;

public class GDPROverviewFragment extends BaseFragment {
    public static final String TAG = GDPROverviewFragment.class.getSimpleName();
    private InternalWebBrowser mainTextView;
    private ImageView closeButton;
    private Button okButton;
    private Button settingsButton;
    private TextView title;
    private GDPROverviewAction action;

    public static GDPROverviewFragment newInstance() {
        Bundle args = new Bundle();
        GDPROverviewFragment fragment = new GDPROverviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_gdpr_overlay, container, false);
        closeButton = rootView.findViewById(R.id.gdpr_close);
        okButton = rootView.findViewById(R.id.gdpr_ok_button);
        settingsButton = rootView.findViewById(R.id.gdpr_settings_button);
        mainTextView = rootView.findViewById(R.id.gdpr_main_text_block);
        title = rootView.findViewById(R.id.gdpr_title);
        configureViews();
        return rootView;
    }

    /**
     * The web view is given InternalExternalWebClient and JavaScript before any content loads, so
     * the message is handled by that client from the start. When the config is null, neither the
     * message nor the title is set, and the layout's defaults stay on screen.
     */
    public void configureViews() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onConfirm();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onConfirm();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.onSettingsPressed();
            }
        });
        mainTextView.setWebViewClient(new InternalExternalWebClient());

        mainTextView.getSettings().setJavaScriptEnabled(true);
        GDPRConfig gdprConfig = GDPRConfigUtils.config;
        if (gdprConfig != null) {
            // The base and history URLs are empty, so the HTML is loaded from the config string
            // alone.
            mainTextView.loadDataWithBaseURL("", gdprConfig.getMessageHTML(), "text/html", "UTF-8", "");
            title.setText(gdprConfig.getMessageTitle());
        }
    }

    /**
     * This can be called before or after onCreateView, because the listeners read the field at
     * click time rather than copying it.
     */
    public void setOnClickEvents(GDPROverviewAction action) {
        this.action = action;
    }

    @Override
    public String getLocalTag() {
        return TAG;
    }

    /**
     * The host implements this callback to decide what confirming or opening settings does; the
     * fragment only forwards the clicks.
     */
    public abstract static class GDPROverviewAction {
        public abstract void onConfirm();

        public abstract void onSettingsPressed();
    }
}
