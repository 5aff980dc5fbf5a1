/*
 * Rebuilds a ConsentToken from JSON: it parses the created, updated and optional sync dates, then
 * turns each array of ids into Purpose or Vendor sets through the VendorRepository. Ids the
 * repository does not know are silently dropped. Missing required keys (created, updated,
 * purposes, vendors and their enabled/disabled arrays) make org.json throw, while purposes_li,
 * vendors_li, sync and tcf_version may be absent. The eight resulting sets are applied to the new
 * token in one call at the end.
 */
package io.didomi.sdk.utils

import io.didomi.sdk.ConsentToken
import io.didomi.sdk.Log
import io.didomi.sdk.Purpose
import io.didomi.sdk.Vendor
import io.didomi.sdk.VendorRepository
import io.didomi.sdk.models.extension.setUserConsentStatus
import io.didomi.sdk.resources.DateHelper
import java.text.DateFormat
import org.json.JSONObject

//TODO Consent token import
object ConsentTokenHelper {

    @Throws(Exception::class)
    @JvmStatic
    fun consentTokenFromJSON(jsonString: String?, vendorRepository: VendorRepository): ConsentToken {
        // Rejects null, empty and whitespace-only input before JSONObject tries to parse it.
        if (jsonString.isNullOrBlank()) {
            throw Exception("Empty JSON string provided")
        }

        // Parse consent token
        val json = JSONObject(jsonString)
        val dateFormatForISOString: DateFormat = DateHelper.dateFormatForISOString
        // parse throws ParseException when the string does not match the ISO format, and that
        // exception propagates to the caller.
        val created = dateFormatForISOString.parse(json.getString("created"))
        val updated = dateFormatForISOString.parse(json.getString("updated"))
        val sync = if (json.has("sync")) {
            dateFormatForISOString.parse(json.optString("sync"))
        } else {
            null
        }

        // Purposes
        val purposes = json.getJSONObject("purposes")

        // Enabled Purposes
        val purposesEnabled = purposes.getJSONArray("enabled")
        // Ids for which getPurpose returns null are skipped, and the set collapses duplicates, so
        // ["a", "a", "unknown"] yields one Purpose.
        val purposesConsent = mutableSetOf<Purpose>().apply {
            for (i in 0 until purposesEnabled.length()) {
                vendorRepository.getPurpose(purposesEnabled.getString(i))?.let {
                    add(it)
                }
            }
        }

        // Disabled Purposes
        val purposesDisabled = purposes.getJSONArray("disabled")
        val purposesDisconsent = mutableSetOf<Purpose>().apply {
            for (i in 0 until purposesDisabled.length()) {
                vendorRepository.getPurpose(purposesDisabled.getString(i))?.let {
                    add(it)
                }
            }
        }

        // Purposes Legitimate Interest
        val purposesLiConsent = mutableSetOf<Purpose>()
        val purposesLiDisconsent = mutableSetOf<Purpose>()
        // When the key is absent both legitimate-interest sets stay empty; when it is present,
        // both its enabled and disabled arrays are required.
        if (json.has("purposes_li")) {
            val purposesLi = json.getJSONObject("purposes_li")

            // Enabled Legitimate Purposes
            val purposesLiEnabled = purposesLi.getJSONArray("enabled")
            purposesLiConsent.apply {
                for (i in 0 until purposesLiEnabled.length()) {
                    vendorRepository.getPurpose(purposesLiEnabled.getString(i))?.let {
                        add(it)
                    }
                }
            }

            // Disabled Legitimate Purposes
            val purposesLiDisabled = purposesLi.getJSONArray("disabled")
            purposesLiDisconsent.apply {
                for (i in 0 until purposesLiDisabled.length()) {
                    vendorRepository.getPurpose(purposesLiDisabled.getString(i))?.let {
                        add(it)
                    }
                }
            }
        } else {
            Log.i("Didomi - purposes_li array not found in JSON!")
        }

        // Vendors
        val vendors = json.getJSONObject("vendors")

        // Enabled Vendors
        val vendorsEnabled = vendors.getJSONArray("enabled")
        // Same resolution as for purposes, but through getVendor: unknown vendor ids are dropped
        // and duplicates collapse.
        val vendorsConsent = mutableSetOf<Vendor>().apply {
            for (i in 0 until vendorsEnabled.length()) {
                vendorRepository.getVendor(vendorsEnabled.getString(i))?.let {
                    add(it)
                }
            }
        }

        // Disabled Vendors
        val vendorsDisabled = vendors.getJSONArray("disabled")
        val vendorsDisconsent = mutableSetOf<Vendor>().apply {
            for (i in 0 until vendorsDisabled.length()) {
                vendorRepository.getVendor(vendorsDisabled.getString(i))?.let {
                    add(it)
                }
            }
        }

        // Vendors Legitimate Interest
        val vendorsLiConsent = mutableSetOf<Vendor>()
        val vendorsLiDisconsent = mutableSetOf<Vendor>()
        // Mirrors purposes_li: absent means empty sets, present requires both arrays.
        if (json.has("vendors_li")) {
            val vendorsLi = json.getJSONObject("vendors_li")

            // Enabled Legitimate Vendors
            val vendorsLiEnabled = vendorsLi.getJSONArray("enabled")
            vendorsLiConsent.apply {
                for (i in 0 until vendorsLiEnabled.length()) {
                    vendorRepository.getVendor(vendorsLiEnabled.getString(i))?.let {
                        add(it)
                    }
                }
            }

            // Disabled Legitimate Vendors
            val vendorsLiDisabled = vendorsLi.getJSONArray("disabled")
            vendorsLiDisconsent.apply {
                for (i in 0 until vendorsLiDisabled.length()) {
                    vendorRepository.getVendor(vendorsLiDisabled.getString(i))?.let {
                        add(it)
                    }
                }
            }
        } else {
            Log.i("Didomi - vendors_li array not found in JSON!")
        }

        // Check TCF version
        val tcfVersion = if (json.has("tcf_version")) {
            try {
                val parsedTCFVersion = json.getInt("tcf_version")
                if (parsedTCFVersion == 2 || parsedTCFVersion == 1) {
                    parsedTCFVersion
                } else {
                    1
                }
            } catch (e: Exception) {
                Log.e("Invalid tcf_version in token. Defaulting to 1.")
                1
            }
        } else {
            // Default to TCF v1
            1
        }

        // Null dates fall back to the current date; sync stays null when the key was absent.
        val consentToken = ConsentToken(
                created ?: DateHelper.currentDate,
                updated ?: DateHelper.currentDate,
                sync,
                tcfVersion = tcfVersion
        )
        // Arguments are consent/disconsent pairs in a fixed order (purposes, purposes LI, vendors,
        // vendors LI); swapping any two would silently invert or misplace the user's choices.
        consentToken.setUserConsentStatus(
                purposesConsent, purposesDisconsent,
                purposesLiConsent, purposesLiDisconsent,
                vendorsConsent, vendorsDisconsent,
                vendorsLiConsent, vendorsLiDisconsent
        )
        return consentToken
    }
}
