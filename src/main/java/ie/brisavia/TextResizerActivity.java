/*
 * Lets the user pick the article text size with a seek bar, previewing it on sample text and
 * saving every change. The bar's progress is the size minus 8, with a maximum of 16, so sizes run
 * from 8 to 24.
 */
package ie.brisavia;

import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.SecondLevelActivity;
import ie.brisavia.manager.TextSizeManager;

public class TextResizerActivity extends SecondLevelActivity {

    public static final String TAG = TextResizerActivity.class.getSimpleName();

    //data fields
    private int textSize;

    //references to UI elements
    private TextView mResizableText;
    private SeekBar mSeekbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_resizer);

        mResizableText = findViewById(R.id.tvResizableText);
        mSeekbar = findViewById(R.id.sbResizer);

        setupResizerWidgets();
        setToolbarTitle("Back");
    }

    @Override
    public String getTag() {
        return TAG;
    }

    private void setupResizerWidgets() {
        textSize = TextSizeManager.readTextSize(this);
        updateTextSize();

        mSeekbar.setMax(16);
        // Example: a stored size of 14 gives progress 6, and dragging to 10 makes the size 18. The
        // listener is attached after this call, so the initial position does not rewrite the
        // stored size.
        mSeekbar.setProgress(textSize - 8);
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
                textSize = progress + 8;
                updateTextSize();
            }

            public void onStartTrackingTouch(SeekBar seek) {}
            public void onStopTrackingTouch(SeekBar seek) {}
        });
    }

    private void updateTextSize() {
        // TextView.setTextSize(float) takes scaled pixels. The same value is then persisted, so
        // each drag step is saved.
        mResizableText.setTextSize(textSize);
        TextSizeManager.updateTextSize(this, textSize);
    }
}
