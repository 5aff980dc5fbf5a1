/*
 * Shows the user's favourites in a FavouritesListView with a single-choice adapter. The favourites
 * come from LiveData on an activity-scoped view model. The first non-empty emission fills the
 * shared list, hides the progress dialog, builds the adapter, and detaches the observer, so later
 * emissions are ignored.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import ie.independent.sundayworld.R;
import ie.brisavia.FavouritesActivity;
import ie.brisavia.adapter.FavouritesAdapter;
import ie.brisavia.manager.config.FavouritesRepository;
import ie.brisavia.model.generalconfig.Favourite;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.viewmodel.CustomiseNavigationViewModel;
import ie.brisavia.widget.sortablelistview.FavouritesListView;

import java.util.ArrayList;
import java.util.Collections;

public class CustomiseNavigationFragment extends FragmentWithToolbar {
    /**
     * The tag is taken from FavouritesActivity's simple name, not from this class.
     */
    public static final String TAG = FavouritesActivity.class.getSimpleName();
    private FavouritesListView favouritesListView;
    private FavouritesRepository favouritesRepository;
    /**
     * The same list object is handed to the list view and the adapter, so it is refilled in place
     * rather than replaced.
     */
    private ArrayList<Favourite> favourites = new ArrayList<>();

    public static CustomiseNavigationFragment newInstance() {
        return new CustomiseNavigationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super
                .onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_favourites, container, false);

        favouritesListView = (FavouritesListView) view.findViewById(R.id.listView_favourites);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog stays visible until a non-empty array arrives; an empty emission leaves both
        // the dialog and the observer in place.
        LocalBroadcastUtils.showProgressDialog(getActivity());
        // Scoped to the activity, so the repository and LiveData are shared with the host and its
        // other fragments; the observer is tied to the view lifecycle and stops when the view is
        // destroyed.
        final CustomiseNavigationViewModel model = new ViewModelProvider(getActivity()).get(CustomiseNavigationViewModel.class);
        this.favouritesRepository = model.getFavouritesRepository();

        // Observe the LiveData, passing in the view lifecycle owner and the observer.
        model.getFavourites().observe(getViewLifecycleOwner(), new Observer<Favourite[]>() {
            @Override
            public void onChanged(Favourite[] listFavourites) {
                if (listFavourites.length > 0) {
                    // Removing the observer here makes the setup run once, even if the favourites
                    // are emitted again.
                    model.getFavourites().removeObserver(this);
                    LocalBroadcastUtils.hideProgressDialog(getActivity());
                    favourites.clear();
                    Collections.addAll(favourites, listFavourites);
                    setupListViewFavourites(favouritesRepository);
                }
            }
        });
    }


    /**
     * Instantiates favouritesAdapter suitable for the list View, and sets the list View favouritesAdapter
     */

    private void setupListViewFavourites(FavouritesRepository favouritesRepository) {
        // The adapter receives the repository along with the same favourites list that the list
        // view gets.
        FavouritesAdapter favouritesAdapter = new FavouritesAdapter(getActivity(), favourites, favouritesRepository);
        favouritesListView.setItemList(favourites);
        favouritesListView.setAdapter(favouritesAdapter);
        // Single choice mode lets only one row be checked at a time.
        favouritesListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    }
}
