/*
 * Builds the strings that UserInfoFragment displays: one text block combining the base64-encoded
 * consent token, the user id and the SDK version, plus translated titles and labels. Because the
 * class is a singleton, the plain vals are computed once when the instance is created, while
 * title, contentTitle and copiedLabel are getters that look up the translation again on every
 * read.
 */
package io.didomi.sdk.userinfo.mobile

import android.util.Base64
import androidx.lifecycle.ViewModel
import io.didomi.sdk.ContextHelper
import io.didomi.sdk.Didomi
import io.didomi.sdk.config.ConfigurationRepository
import io.didomi.sdk.consent.ConsentRepository
import io.didomi.sdk.models.extension.toJSON
import io.didomi.sdk.resources.LanguagesHelper
import io.didomi.sdk.user.UserRepository
import io.didomi.sdk.utils.PreferencesTitleUtil
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class UserInfoViewModel @Inject constructor(
        private val configRepository: ConfigurationRepository,
        consentRepository: ConsentRepository,
        contextHelper: ContextHelper,
        private val languagesHelper: LanguagesHelper,
        userRepository: UserRepository
) : ViewModel() {

    //
    // Content / pre-computed text
    //
    private val sdkVersionText: String =
        "${languagesHelper.getTranslation("user_information_sdk_version")} ${contextHelper.sdkVersionName}"

    //Lazy value to prevent recomputing base64 (expensive)
    private val consentTokenText: String by lazy {
        val tokenJson = consentRepository.consentToken.toJSON()
        // NO_WRAP keeps the whole base64 token on a single line instead of breaking it every 76
        // characters.
        val base64 = Base64.encodeToString(tokenJson.toString().toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
        "${languagesHelper.getTranslation("user_information_token")}:\n$base64"
    }

    private val userIdText: String =
        "${languagesHelper.getTranslation("user_information_user_id")}:\n${userRepository.userId}"

    //
    // Static values
    //
    val logoResourceId: Int = Didomi.getInstance().logoResourceId

    /**
     * Properties initialize in declaration order, so this must stay below userIdText and
     * sdkVersionText or it would read them before they are set; reading consentTokenText here also
     * forces the lazy value at construction.
     */
    val contentText: String = "$consentTokenText\n\n$userIdText\n\n$sdkVersionText"

    //
    // Translated values
    //
    val title: String
        get() = PreferencesTitleUtil.getPreferencesTitle(configRepository, languagesHelper)

    val contentTitle: String
        get() = languagesHelper.getTranslation("user_information_title")

    val copiedLabel: String
        get() = languagesHelper.getTranslation("user_information_copied")
}
