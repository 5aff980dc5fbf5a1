/*
 * Shows the in-memory log from the Logger singleton in a scrollable text view and lets the user
 * filter, refresh or clear it. The log text is loaded once in onCreate. After that, the filter and
 * refresh buttons both rebuild it through refreshMessages, and clear empties the Logger first and
 * then rebuilds. Every rebuild also hides the soft keyboard, so the filter field's keyboard does
 * not stay over the text.
 */
package ie.brisavia;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.BaseActivity;
import ie.brisavia.util.Logger;

public class LoggerActivity extends BaseActivity {

    TextView messagesTextView;
    EditText filterEditText;
    Button loggerClearButton;
    Button loggerRefreshButton;
    Button loggerFilterButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_logger);

        messagesTextView = (TextView) findViewById(R.id.loggerTextView);
        filterEditText = (EditText) findViewById(R.id.loggerFilterEditText);
        loggerClearButton = (Button) findViewById(R.id.loggerClearButton);
        loggerRefreshButton = (Button) findViewById(R.id.loggerRefreshButton);
        loggerFilterButton = (Button) findViewById(R.id.loggerFilterButton);

        String messages = Logger.getInstance().logsAsString();
        messagesTextView.setText(messages);
        // Without a scrolling movement method, a plain TextView clips long logs instead of letting
        // the user scroll through them.
        messagesTextView.setMovementMethod(new ScrollingMovementMethod());

        dismissKeyboard();

        // Filter and refresh behave the same because the filter text is read at click time, so
        // either button applies whatever is typed.
        loggerFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMessages();
            }
        });

        loggerRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshMessages();
            }
        });

        loggerClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clearing must happen before the rebuild, otherwise the view would still show the
                // removed entries.
                Logger.getInstance().clear();
                refreshMessages();
            }
        });
    }

    private void refreshMessages() {
        String messages;
        // An empty filter shows the full log. Any other text, even a single space, goes to
        // logsAsStringFilteredBy.
        if (filterEditText.getText().toString().isEmpty()) {
            messages = Logger.getInstance().logsAsString();
        } else {
            messages = Logger.getInstance().logsAsStringFilteredBy(filterEditText.getText().toString());
        }
        messagesTextView.setText(messages);
        dismissKeyboard();
    }

    private void dismissKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hiding needs a focused view's window token. With no focused view, nothing is hidden and
        // no call is made.
        if (inputMethodManager != null && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public String getTag() {
        return "LoggerActivity";
    }
}
