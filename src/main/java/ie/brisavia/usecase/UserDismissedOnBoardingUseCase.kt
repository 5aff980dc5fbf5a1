/*
 * Records in Prefs that subscriber onboarding should no longer be shown.
 */
package ie.brisavia.usecase

import android.content.Context
import ie.brisavia.util.Prefs

class UserDismissedOnBoardingUseCase {

    operator fun invoke(context: Context) {
        Prefs.setShouldShowSubscriberOnBoarding(context, false)
    }
}
