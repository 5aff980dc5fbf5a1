/*
 * Supplies the display strings for the data processing detail sheet. A caller sets selectedItem
 * first. Name, description and descriptionLegal are then translated from that item's keys on every
 * read, with nothing cached. The title comes from PreferencesTitleUtil, using the configuration
 * and language helpers. The logo id is read once when the model is built.
 */
package io.didomi.sdk.purpose.mobile

import androidx.lifecycle.ViewModel
import io.didomi.sdk.Didomi
import io.didomi.sdk.config.ConfigurationRepository
import io.didomi.sdk.events.Event
import io.didomi.sdk.events.EventsRepository
import io.didomi.sdk.models.DataProcessing
import io.didomi.sdk.models.extension.getTranslationKeyForDescription
import io.didomi.sdk.models.extension.getTranslationKeyForDescriptionLegal
import io.didomi.sdk.models.extension.getTranslationKeyForName
import io.didomi.sdk.resources.LanguagesHelper
import io.didomi.sdk.utils.PreferencesTitleUtil
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal open class DataProcessingDetailsViewModel @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
    private val eventsRepository: EventsRepository,
    protected var languagesHelper: LanguagesHelper
) : ViewModel() {

    /**
     * Read once at construction, so a later change on the Didomi instance does not reach this
     * value.
     */
    val logoResourceId: Int = Didomi.getInstance().logoResourceId

    /**
     * This must be set before name, description or descriptionLegal are read. Reading them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var selectedItem: DataProcessing

    /**
     * Name of the selected [DataProcessing]
     */
    val name: String
        get() = languagesHelper.getTranslation(selectedItem.getTranslationKeyForName())

    /**
     * Description of the selected [DataProcessing]
     */
    val description: String
        get() = languagesHelper.getTranslation(selectedItem.getTranslationKeyForDescription())

    /**
     * Description legal of the selected [DataProcessing]
     */
    val descriptionLegal: String
        get() = languagesHelper.getTranslation(selectedItem.getTranslationKeyForDescriptionLegal())

    /**
     * Title of the screen
     */
    val title: String
        get() = PreferencesTitleUtil.getPreferencesTitle(configurationRepository, languagesHelper)

    /**
     * Passes the event straight to the events repository without changing it.
     */
    fun triggerEvent(event: Event) {
        eventsRepository.triggerEvent(event)
    }
}
