/*
 * Lists the menu entries that are not sections as rows showing each entry's name. A tap anywhere
 * on a row calls the Bridge method that matches the entry's type. Types with no matching case do
 * nothing. Views are recycled through a holder kept in each row's tag.
 */
package ie.brisavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import ie.independent.sundayworld.R;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.util.datastructure.NonSectionMenuItem;

import java.util.List;

public class NonSectionMenuItemsAdapter extends ArrayAdapter<NonSectionMenuItem> {

   public static final String TAG = "NonSectionMenuItemsAdapter";
   private static final int LAYOUT_RESOURCE = R.layout.layout_setting_item;
   /**
    * Receives every row tap and opens the matching screen.
    */
   private Bridge bridge;

   public NonSectionMenuItemsAdapter(Context context, List<NonSectionMenuItem> settings, Bridge bridge) {
      super(context, LAYOUT_RESOURCE, settings);
      this.bridge = bridge;
   }

   @NonNull
   @Override
   public View getView(int activeArea, View textViewSetting, @NonNull ViewGroup viewGroup) {
      if (textViewSetting == null) {
         LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         textViewSetting = inflater.inflate(LAYOUT_RESOURCE, viewGroup, false);
         textViewSetting.setTag(new ViewHolder(textViewSetting));
      }
      final NonSectionMenuItem nonSectionMenuItem = getItem(activeArea);
      ViewHolder viewHolder = (ViewHolder) textViewSetting.getTag();
      setupTextViewSettingName(viewHolder, nonSectionMenuItem);
      return textViewSetting;
   }

   /**
    * The listener is replaced on each bind, so a recycled row always acts on the item it currently
    * shows.
    */
   private void setupTextViewSettingName(ViewHolder viewHolder, final NonSectionMenuItem nonSectionMenuItem) {
      viewHolder.textViewSettingName.setText(nonSectionMenuItem.getName());
      viewHolder.parent.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The switch reads the type at tap time, from the item captured when the row was
            // bound.
            switch (nonSectionMenuItem.getType()) {
               case NOTIFICATIONS:
                  bridge.openNotificationSettings();
                  break;
               case TEXT_RESIZE:
                  bridge.openTextResizer();
                  break;
               case AD_PRIVACY:
                  bridge.openAdPrivacy();
                  break;
               case OUR_STORY:
                  bridge.openOurStory();
                  break;
               case OUR_JOURNALISM:
                  bridge.openOurJournalism();
                  break;
               case CORP_SOCIAL_RESPONSIBILITY:
                  bridge.openCorpSocialResponsibility();
                  break;
               case CONTACT_US:
                  bridge.openContactUs();
                  break;
               default:
                  break;
            }
         }
      });
   }

   /**
    * Keeps the row's root view, which takes the click listener, and its name text view.
    */
   private static class ViewHolder {
      View parent;
      TextView textViewSettingName;

      public ViewHolder(View textViewSettingName) {
         this.parent = textViewSettingName;
         this.textViewSettingName = textViewSettingName.findViewById(R.id.textView_settingName);
      }
   }
}
