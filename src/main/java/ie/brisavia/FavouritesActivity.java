/*
 * Shows the activity_favourites layout and puts a fresh CustomiseNavigationFragment into its
 * favourites container.
 */
package ie.brisavia;

import android.os.Bundle;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.SecondLevelActivity;
import ie.brisavia.fragment.CustomiseNavigationFragment;

public class FavouritesActivity extends SecondLevelActivity {
    public static final String TAG = "FavouritesActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);
        CustomiseNavigationFragment fragment = CustomiseNavigationFragment.newInstance();
        // replace swaps out any fragment already in the container, so a recreated activity keeps
        // one instance; commitAllowingStateLoss commits even after state is saved, at the cost of
        // the change possibly being lost on restore.
        getSupportFragmentManager().beginTransaction().replace(R.id.favourites_container, fragment, CustomiseNavigationFragment.TAG).commitAllowingStateLoss();
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
