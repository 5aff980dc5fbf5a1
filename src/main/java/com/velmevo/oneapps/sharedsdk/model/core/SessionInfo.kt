/*
 * Keeps an immutable, serializable record of a session id and its current and previous page view;
 * each method returns a new instance rather than changing this one.
 */
package com.velmevo.oneapps.sharedsdk.model.core

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
data class SessionInfo(
    val id: String = UUID.randomUUID().toString(),
    val viewSequence: Int = 0,
    val currentViewUrl: String? = null,
    val previousViewUrl: String? = null,
    val currentPageType: String? = null,
    val previousPageType: String? = null,
    val currentViewId: String? = null,
    val previousViewId: String? = null,
    val currentTitle: String? = null,
    val previousTitle: String? = null,
    val sessionLastAccessed: Long = 0
) {
    /**
     * Moves each current field to its previous slot, fills current from the DataLayer and adds one
     * to viewSequence; id and sessionLastAccessed carry over unchanged.
     */
    fun trackView(dataLayer: DataLayer): SessionInfo {
        return SessionInfo(
            id = id,
            viewSequence = viewSequence + 1,
            currentViewUrl = dataLayer.pageurl,
            previousViewUrl = currentViewUrl,
            currentPageType = dataLayer.pagetype,
            previousPageType = currentPageType,
            currentViewId = dataLayer.viewid,
            previousViewId = currentViewId,
            currentTitle = dataLayer.pagetitle,
            previousTitle = currentTitle,
            sessionLastAccessed = sessionLastAccessed
        )
    }

    fun isExpired(timeInMillis: Long): Boolean {
        // Session expires after 30 minutes of inactivity
        val sessionInactivityTimeout: Long = 30 * 60 * 1000
        // The comparison is strict: with sessionLastAccessed 0, a time of 1,800,000 is not
        // expired, but 1,800,001 is.
        return timeInMillis - sessionLastAccessed > sessionInactivityTimeout
    }

    /**
     * Only id is new; all other fields, sessionLastAccessed included, reset to their defaults.
     */
    fun renewSession():SessionInfo = SessionInfo(id = UUID.randomUUID().toString())
}
