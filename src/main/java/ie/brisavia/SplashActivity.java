/*
 * Launch screen that prepares local storage, fetches the general config and then opens the main
 * activity. onCreate starts a performance trace, tints the spinner, trims caches and requests the
 * config. Success opens BrisaViaActivity and closes this screen. Failure shows a retry panel,
 * which hides itself and requests the config again. Requests queued under REQUEST_TAG are
 * cancelled when the activity is destroyed.
 */
package ie.brisavia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import ie.independent.sundayworld.R;
import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.net.NetworkClient;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.CacheUtils;
import ie.brisavia.util.LogUtils;

import java.util.ArrayList;

/**
 * Launch activity. It cleans the cache, downloads the application config files and then
 * presents the main app activity to the user, offering a retry when the download fails.
 */

public class SplashActivity extends AppCompatActivity {

    public static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Tag used in onDestroy to cancel this screen's pending network requests.
     */
    public static final String REQUEST_TAG = "BrisaVia_Request_" + TAG;
    /**
     * Key in the "BrisaVia" preferences file that records whether the first-use cleanup has
     * already run.
     */
    private static final String IS_FIRST_USE = "is_first_use";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PerformanceManager.getInstance().startTrace("App Start and Display Top Stories");
        setContentView(R.layout.activity_splash);

        addMainAppColorFilterToProgressBar();
        displayVersionToastIfDebugBuild();

        cleanCache();
        downloadConfigFiles();
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged for this screen are cancelled before teardown, so none are left
        // queued for a destroyed activity.
        NetworkClient.getInstance().cancelPendingRequests(REQUEST_TAG);
        super.onDestroy();
    }

    //setup methods
    private void addMainAppColorFilterToProgressBar() {
        ((ProgressBar) findViewById(R.id.progressBar_splash))
         .getIndeterminateDrawable()
         .setColorFilter(
          ContextCompat.getColor(this, R.color.splash_progress),
          PorterDuff.Mode.SRC_IN);
    }

    private void displayVersionToastIfDebugBuild() {
    }

    //network operations
    private void downloadConfigFiles() {
        GeneralConfigManager.getInstance(getApplicationContext()).getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(Sections sections, GeneralConfig.ArticleTemplates articleTemplates, ArrayList<Snippet> snippets) {
                Intent mainActivityIntent = new Intent(SplashActivity.this, BrisaViaActivity.class);
                // finish() removes the splash screen, so pressing back from the main activity does
                // not return here.
                mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(mainActivityIntent);
                finish();
            }

            @Override
            public void onConfigError(VolleyError error) {
                // An error that arrives while the activity is closing is ignored, so the retry
                // panel is never shown on a screen that is going away.
                if (!isFinishing()) {
                    showTryAgain();
                }
            }
        });
    }

    private void showTryAgain() {
        View configError = findViewById(R.id.lConfigError);
        configError.setVisibility(View.VISIBLE);
        Button tryAgain = findViewById(R.id.btnConnectionErrorTryAgain);
        // A fresh listener replaces the old one on every failure, so only one retry action is
        // attached. Hiding the panel first keeps it off screen while the new request runs.
        tryAgain.setOnClickListener(v -> {
            hideTryAgain();
            downloadConfigFiles();
        });
    }

    private void hideTryAgain() {
        View configError = findViewById(R.id.lConfigError);
        configError.setVisibility(View.GONE);
    }

    private void cleanCache() {
        SharedPreferences prefs = getSharedPreferences("BrisaVia", Context.MODE_PRIVATE);
        // A missing key counts as first use. That launch wipes the whole "BrisaVia"
        // preferences file.
        if (prefs.getBoolean(IS_FIRST_USE, true)) {
            // These two edits must stay in this order. Clearing after the put would erase the flag
            // and rerun the first-use cleanup on every launch.
            prefs.edit().clear().apply();
            prefs.edit().putBoolean(IS_FIRST_USE, false).apply();

            // Removes the legacy cache folder
            int count = CacheUtils.clearLegacyCacheFolder(getApplicationContext().getPackageName());
            LogUtils.e(TAG, "123 Clear legacy cache folder has removed " + count + " files");
        } else {
            // Clears old files from the cache folder
            int count = CacheUtils.clearCacheFolder(CacheUtils.getCacheFile(getApplicationContext()), 7);
            LogUtils.e(TAG, "123 Clear cache folder has removed " + count + " files");
        }
    }
}
