/*
 * Declares the ad calls a screen implements: showing, hiding and updating the bottom ad for a
 * section and article, and loading then showing interstitials.
 */
package ie.brisavia.interfaze;

import ie.brisavia.model.UserAction;
import ie.brisavia.model.generalconfig.Section;

/**
 * Interface used to define "Handlers" for ads details.
 */
public interface AdManager {

    void showBottomAdContainer(boolean showContainer);

    void hideBottomAdContainer(boolean removeFromParent);

    void updateBottomAd(Section currentSection, String articleId);

    void loadInterstitialAd(String articleId);

    void showInterstitialAd(UserAction mActionType);

}
