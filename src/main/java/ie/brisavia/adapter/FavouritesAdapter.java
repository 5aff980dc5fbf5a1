/*
 * Shows the user's favourites as list rows and writes the list back to the repository whenever the
 * adapter reports a change. The same list object goes to the ArrayAdapter superclass, so its
 * `remove` changes the list that is later saved. Each row shows the category name, hides the move
 * handle on the first row, and shows a remove star only for favourites that are not reserved.
 * Tapping the star deletes the favourite from the repository, the list and the id map, then
 * triggers a save and a toast.
 */
package ie.brisavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import ie.independent.sundayworld.R;
import ie.brisavia.manager.config.FavouritesRepository;
import ie.brisavia.model.generalconfig.Favourite;

import java.util.HashMap;
import java.util.List;

/**
 * Row views are recycled, so every bind sets text, visibility and the click listener again rather
 * than only on inflation.
 */
public class FavouritesAdapter extends ArrayAdapter<Favourite> {

   public static final String TAG = "FavouritesAdapter";
   private static final int LAYOUT_RESOURCE = R.layout.layout_favourites_item;
   private static final int INVALID_ID = -1;
   /**
    * Maps each favourite id to its index in the list at construction time. Removals take entries
    * out, but the remaining indexes are never renumbered.
    */
   private HashMap<String, Integer> idMap = new HashMap<>();
   private List<Favourite> favourites;
   private FavouritesRepository favouritesRepository;

   /**
    * The list must not be null. The repository is used on every change notification and every
    * remove tap.
    */
   public FavouritesAdapter(@NonNull Context context, @NonNull List<Favourite> favourites, FavouritesRepository favouritesRepository) {
      super(context, LAYOUT_RESOURCE, favourites);
      this.favourites = favourites;
      this.favouritesRepository = favouritesRepository;
      createIdMapFromFavourites(favourites);
   }

   /**
    * If two favourites share an id, the later index wins. For ids x, y, z the map is x→0, y→1,
    * z→2.
    */
   private void createIdMapFromFavourites(@NonNull List<Favourite> favourites) {
      for (int i = 0; i < favourites.size(); ++i) {
         idMap.put(favourites.get(i).getId(), i);
      }
   }

   /**
    * ArrayAdapter calls this itself after `remove` when auto-notify is on, so the current list may
    * be saved to the repository more than once per removal.
    */
   @Override
   public void notifyDataSetChanged() {
      super.notifyDataSetChanged();
      favouritesRepository.updateFavourites(favourites);
   }

   /**
    * Returns the index recorded at construction for the item's id, not the current position. After
    * removing y from x, y, z, position 1 holds z and returns 2. Positions at or beyond the map
    * size return -1.
    */
   @Override
   public long getItemId(int position) {
      if (position >= 0 && position < idMap.size()) {
         String item = getItem(position).getId();
         return idMap.get(item);
      } else {
         return INVALID_ID;
      }
   }

   @Override
   public boolean hasStableIds() {
      return false;
   }

   @NonNull
   @Override
   public View getView(final int activeArea, View textViewFavouriteName, @NonNull ViewGroup viewGroup) {
      if (textViewFavouriteName == null) {
         LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         textViewFavouriteName = inflater.inflate(LAYOUT_RESOURCE, viewGroup, false);
         textViewFavouriteName.setTag(new ViewHolder(textViewFavouriteName));
      }
      final Favourite favourite = getItem(activeArea);
      ViewHolder viewHolder = (ViewHolder) textViewFavouriteName.getTag();
      displayFavouriteTitle(viewHolder, favourite);
      toggleMoveFavouriteButtonVisibility(activeArea, viewHolder);
      displayRemoveFavouriteStar(viewHolder, favourite);
      return textViewFavouriteName;
   }

   private void displayFavouriteTitle(ViewHolder viewHolder, Favourite favourite) {
      viewHolder.textViewFavouriteName.setText(favourite.getCategoryName());
   }

   /**
    * Reserved favourites get no remove control. Others get a new listener on each bind that
    * captures the favourite shown in this row.
    */
   private void displayRemoveFavouriteStar(ViewHolder viewHolder, final Favourite favourite) {
      if (favourite.isReserved()) {
         viewHolder.imageViewRemoveFavourite.setVisibility(View.GONE);
      } else {
         viewHolder.imageViewRemoveFavourite.setVisibility(View.VISIBLE);
         viewHolder.imageViewRemoveFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Removes from the repository first, then from the adapter list and the id map, so
               // the save made by `notifyDataSetChanged` writes the list without this item.
               favouritesRepository.removeFavourite(favourite);
               remove(favourite);
               idMap.remove(favourite.getId());
               notifyDataSetChanged();
               Toast.makeText(getContext(), getContext().getString(R.string.message_removed_from_favourites), Toast.LENGTH_SHORT).show();
            }
         });
      }
   }

   /**
    * Only position 0 hides the move handle. Every other row shows it.
    */
   private void toggleMoveFavouriteButtonVisibility(int activeArea, ViewHolder viewHolder) {
      if (activeArea == 0) {
         viewHolder.imageViewMoveFavourite.setVisibility(View.GONE);
      } else {
         viewHolder.imageViewMoveFavourite.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Holds the three child views found once per inflated row.
    */
   private static class ViewHolder {
      TextView textViewFavouriteName;
      ImageView imageViewRemoveFavourite;
      ImageView imageViewMoveFavourite;

      public ViewHolder(View textViewFavouriteName) {
         this.textViewFavouriteName = textViewFavouriteName.findViewById(R.id.textView_favouriteName);
         this.imageViewRemoveFavourite = textViewFavouriteName.findViewById(R.id.imageView_removeFavourite);
         this.imageViewMoveFavourite = textViewFavouriteName.findViewById(R.id.imageView_moveFavourite);
      }
   }
}
