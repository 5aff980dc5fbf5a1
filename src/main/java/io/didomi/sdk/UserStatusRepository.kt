/*
 * Builds a UserStatus snapshot from the stored consent token, the required purpose and vendor ids,
 * the consent strings and the user id. getUserConsentStatus is the entry point and calls the
 * private helpers, most of which compute an enabled set and then take disabled as a required id
 * set minus that enabled set. The vendor consent and legitimate interest results both add the
 * vendors that have only essential purposes, and combinedVendorIds merges the two into one view.
 * Every consentToken() call asks the consent repository again instead of holding one token.
 */
package io.didomi.sdk

import io.didomi.sdk.consent.ConsentRepository
import io.didomi.sdk.models.UserStatus
import io.didomi.sdk.resources.DateHelper
import io.didomi.sdk.user.UserRepository
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class UserStatusRepository @Inject constructor(
    private val consentRepository: ConsentRepository,
    private val userRepository: UserRepository,
    private val vendorRepository: VendorRepository
) {
    /**
     * Retrieves an instance of [ConsentToken] from the consent repository.
     */
    private fun consentToken(): ConsentToken = consentRepository.getConsentToken()

    /**
     * Retrieves the purpose IDs for the user, separated into disabled and enabled sets.
     */
    private fun purposeIds(): UserStatus.Ids {
        val requiredEssentialPurposes = consentRepository.getRequiredEssentialPurposesIds()
        val enabledPurposes = consentToken().enabledPurposes.keys
        val enabledLegitimatePurposes = consentToken().enabledLegitimatePurposes.keys
        // Union of essential, consented and legitimate interest purposes, with duplicates
        // collapsing in the set.
        val enabledPurposesIds =
            requiredEssentialPurposes.toSet() + enabledPurposes.toSet() + enabledLegitimatePurposes.toSet()
        val requiredAllPurposes = vendorRepository.requiredPurposeIds
        // Example: required {p1, p2, p3}, essential {p1}, consented {p2}, no legitimate interest
        // purposes gives enabled {p1, p2} and disabled {p3}.
        val disabledPurposesIds = requiredAllPurposes.subtract(enabledPurposesIds)
        return UserStatus.Ids(disabledPurposesIds, enabledPurposesIds)
    }

    /**
     * Get the user consent status based on the data stored in the [ConsentRepository]
     */
    fun getUserConsentStatus(): UserStatus {
        // Read once and passed to both vendor helpers, so both add the same essential-only vendors
        // to their enabled sets.
        val idsWithEssential = vendorRepository.vendorIDsWithEssentialPurposesOnly
        val idsWithNoConsentNorLIPurposes = vendorRepository.vendorIDsWithNoConsentNorLIPurposes

        val vendorIds = vendorConsentIds(idsWithEssential)
        val legIntVendorIds = legIntVendorIds(idsWithEssential)

        // Raw token keys, unlike purposeIds, which also counts essential and legitimate interest
        // purposes; the Purposes model carries both views.
        val disabledPurposes = consentToken().disabledPurposes.keys.toSet()
        val enabledPurposes = consentToken().enabledPurposes.keys.toSet()
        val purposes = UserStatus.Ids(disabledPurposes, enabledPurposes)

        val required = consentRepository.getRequiredEssentialPurposesIds()
        val purposeIds = purposeIds()

        val disabledLegIntPurposes = consentToken().disabledLegitimatePurposes.keys.toSet()
        val enabledLegIntPurposes = consentToken().enabledLegitimatePurposes.keys.toSet()
        val purposesLI = UserStatus.Ids(disabledLegIntPurposes, enabledLegIntPurposes)
        val purposesModel = UserStatus.Purposes(purposeIds, purposes, purposesLI, required)

        val disabledVendors = consentToken().disabledVendors.keys.toSet()
        val enabledVendors = consentToken().enabledVendors.keys.toSet()
        val vendors = UserStatus.Ids(disabledVendors, enabledVendors)

        val combinedVendorIds = combinedVendorIds(vendorIds, legIntVendorIds, idsWithNoConsentNorLIPurposes)

        val disabledLegIntVendors = consentToken().disabledLegitimateVendors.keys.toSet()
        val enabledLegIntVendors = consentToken().enabledLegitimateVendors.keys.toSet()
        val legitimateVendors = UserStatus.Ids(disabledLegIntVendors, enabledLegIntVendors)

        val vendorsModel =
            UserStatus.Vendors(combinedVendorIds, vendorIds, legIntVendorIds, vendors, legitimateVendors)

        // Null strings become empty strings, so UserStatus always receives non-null values here.
        val standardString = consentRepository.getGoogleAdditionalConsent() ?: ""
        val iab = consentRepository.getConsentString() ?: ""
        val created = DateHelper.toISOString(consentToken().created).orEmpty()
        val updated = DateHelper.toISOString(consentToken().updated).orEmpty()
        val userId = userRepository.getUserId()
        return UserStatus(purposesModel, vendorsModel, userId, created, updated, iab, standardString)
    }

    /**
     * The Consent IDs for the user.
     */
    private fun vendorConsentIds(idsWithEssential: Set<String>): UserStatus.Ids {
        val userEnabledVendorsIds = consentToken().enabledVendors.keys
        // A vendor counts as enabled only when the token enables it and its status for the
        // required purposes is ENABLE; essential-only vendors are added without that check.
        val enabledVendorIds =
            userEnabledVendorsIds
                .filter { macro -> consentRepository.getUserConsentStatusForVendorAndRequiredPurposes(macro) == ConsentStatus.ENABLE }
                .toSet()
                .plus(idsWithEssential)

        val allVendorsIds = vendorRepository.getRequiredVendorConsentIds()
        // Disabled is limited to the required consent vendor ids, while enabled may also hold ids
        // outside that list.
        val disabledVendorIds = allVendorsIds.subtract(enabledVendorIds)

        return UserStatus.Ids(disabledVendorIds, enabledVendorIds)
    }

    /**
     * The Legitimate Interest IDs for the vendors of the user.
     */
    private fun legIntVendorIds(idsWithEssential: Set<String>): UserStatus.Ids {
        val enabledLegitimateVendorsIds = consentToken().enabledLegitimateVendors.keys
        // Same rule as for consent, but using legitimate interest status and the required
        // legitimate interest vendor ids.
        val enabledVendorIds =
            enabledLegitimateVendorsIds.filter { macro ->
                consentRepository.getUserLegitimateInterestStatusForVendorAndRequiredPurposes(macro) == ConsentStatus.ENABLE
            }.toSet().plus(idsWithEssential)
        val allVendorsIds = vendorRepository.getRequiredVendorLegIntIds()
        val disabledVendorIds = allVendorsIds.subtract(enabledVendorIds)
        return UserStatus.Ids(disabledVendorIds, enabledVendorIds)
    }

    /**
     * Combined IDs for the vendors of the user.
     */
    private fun combinedVendorIds(
        vendorIds: UserStatus.Ids,
        legIntVendorIds: UserStatus.Ids,
        idsWithNoConsentNorLIPurposes: Set<String>
    ): UserStatus.Ids {
        // Any vendor disabled under consent or legitimate interest is removed even if enabled
        // under the other. Example: vendor a enabled for consent but disabled for legitimate
        // interest ends up outside enabled. Vendors with neither consent nor legitimate interest
        // purposes are then added back in.
        val enabled =
            vendorIds.enabled.plus(legIntVendorIds.enabled).subtract(vendorIds.disabled).subtract(legIntVendorIds.disabled)
                .plus(idsWithNoConsentNorLIPurposes)
        // Union of both required lists, so a required vendor missing from enabled lands in
        // disabled.
        val allVendorsIds: Set<String> =
            vendorRepository.getRequiredVendorConsentIds() + vendorRepository.getRequiredVendorLegIntIds()
        val disabled = allVendorsIds.subtract(enabled)
        return UserStatus.Ids(disabled, enabled)
    }
}
