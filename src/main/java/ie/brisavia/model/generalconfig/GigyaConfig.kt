/*
 * Holds the Gigya login and registration settings, read from JSON through field-level property
 * names.
 */
package ie.brisavia.model.generalconfig

import com.fasterxml.jackson.annotation.JsonProperty

class GigyaConfig {

    /**
     * Fields default to false, zero or empty, and their private setters stop callers from changing
     * them.
     */
    @field:JsonProperty("disableRegistrationLoginPromptInArticles")
    var isDisableRegistrationLoginPromptInArticles = false
        private set

    @field:JsonProperty("disableRegistrationLoginPromptOnAppStart")
    var isDisableRegistrationLoginPromptOnAppStart = false
        private set

    @field:JsonProperty("overlayParagraphNumber")
    var overlayParagraphNumber = 0
        private set

    /**
     * The only nullable field here; it stays null when no value is set.
     */
    @field:JsonProperty("sessionCookieUrl")
    var sessionCookieUrl: String? = null
        private set

    @field:JsonProperty("screenSetName")
    val screenSetName: String = ""

    @field:JsonProperty("loginScreenName")
    val loginScreenName: String = ""

    @field:JsonProperty("registrationScreenName")
    val registrationScreenName: String = ""
}
