/*
 * Saves one user record and one session record as JSON strings in a key-value Settings store, each
 * under its own fixed key. Getters decode with the matching serializer and return null when the
 * key is absent. Setters encode and write, or remove the key when given null.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.model.core.SessionInfo
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.russhwolf.settings.Settings
import kotlinx.serialization.json.Json

class StoredSettingsService(
  private val settings: Settings,
  private val json: Json
) {

  fun getUserInfo(): UserInfo? =
    settings.getStringOrNull(KEY_USER_INFO)?.let {
      // A malformed stored string makes decodeFromString throw, and this method does not catch it.
      json.decodeFromString(UserInfo.serializer(), it)
    }

  fun putUserInfo(userInfo: UserInfo?) {
    if (userInfo == null) {
      // Removing the key means the next getUserInfo returns null.
      settings.remove(KEY_USER_INFO)
    } else {
      settings.putString(KEY_USER_INFO, json.encodeToString(UserInfo.serializer(), userInfo))
    }
  }

  fun getSessionInfo(): SessionInfo? =
    settings.getStringOrNull(KEY_SESSION)?.let {
      json.decodeFromString(SessionInfo.serializer(), it)
    }

  fun putSessionInfo(sessionInfo: SessionInfo?) {
    if (sessionInfo == null) {
      settings.remove(KEY_SESSION)
    } else {
      settings.putString(KEY_SESSION, json.encodeToString(SessionInfo.serializer(), sessionInfo))
    }
  }

  companion object {
    /**
     * Changing either key leaves data saved under the old key unread.
     */
    private const val KEY_USER_INFO = "StoredSettingsService.UserInfo"
    private const val KEY_SESSION = "StoredSettingsService.Session"
  }
}
