package ie.brisavia.usecase

import android.content.Context
import ie.brisavia.model.generalconfig.Sections
import ie.brisavia.util.Prefs

class UserClickedDiscoverMoreOnBoardingUseCase(val config: Sections?) {

    /**
     * If the user is not premium plus then use the discoverMorePremiumUrl field
     * else use discoverMorePremiumPlusUrl field
     */
    operator fun invoke(context: Context): String? {

        // Null when there is no config or the field is unset.
        var discoverMoreUrl = config?.discoverMorePremiumUrl

        // Premium Plus buyers get the Premium Plus url instead.
        if (Prefs.getWasPurchasedSubscriptionPremiumPlus(context)) {
            discoverMoreUrl = config?.discoverMorePremiumPlusUrl
        }

        return discoverMoreUrl
    }
}
