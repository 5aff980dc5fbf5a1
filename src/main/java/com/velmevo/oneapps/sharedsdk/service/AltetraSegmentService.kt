/*
 * Fetches three lists of user segments over HTTP for a brand and exposes them only while the
 * stored GDPR consent allows the Altetra vendor. Construction, a change of user and a consent
 * update each start a load, which replaces any load still running. Results go into one shared
 * state object that the public getters read through the consent check. Anonymous users are looked
 * up by advertising id with the default user type, and signed-in users by account id with one user
 * type per list.
 */
package com.velmevo.oneapps.sharedsdk.service

import com.velmevo.oneapps.sharedsdk.configuration.AltetraConfig
import com.velmevo.oneapps.sharedsdk.configuration.MhnlAltetraConfig
import com.velmevo.oneapps.sharedsdk.configuration.getAltetraSegmentUrl
import com.velmevo.oneapps.sharedsdk.configuration.toAltetraConfig
import com.velmevo.oneapps.sharedsdk.core.model.Brand
import com.velmevo.oneapps.sharedsdk.gdpr.GdprUserConsent
import com.velmevo.oneapps.sharedsdk.helper.IDeviceInformation
import com.velmevo.oneapps.sharedsdk.model.core.UserInfo
import com.velmevo.oneapps.sharedsdk.model.altetra.AltetraSegmentsRequest
import com.velmevo.oneapps.sharedsdk.model.altetra.AltetraUser
import com.velmevo.oneapps.sharedsdk.model.altetra.AltetraUserSegments

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.userAgent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class AltetraSegmentService(private val deviceInfo: IDeviceInformation, brand: Brand, userInfo: UserInfo?, private val httpClient: HttpClient) {
	/**
	 * Derived once from the brand passed to the constructor.
	 */
	private val config: AltetraConfig = brand.toAltetraConfig()
	private val state = AltetraSegmentStateData()
	private val scope = CoroutineScope(Dispatchers.Default)
	/**
	 * The most recent load, kept so that the next load can cancel it and join it.
	 */
	private var loadJob: Job? = null

	// Segments are only exposed while the user allows the Altetra vendor.
	private var _segmentsVelmevo: List<String>
		get() = if(!userConsent.vendorAltetraAllowed) emptyList() else state.segmentsVelmevo
		set(value) {
			// Writes are stored whatever the consent is, so lists kept from before a withdrawal
			// show again once consent is given back.
			state.segmentsVelmevo = value
		}

	private var _segmentsAad: List<String>
		get() = if(!userConsent.vendorAltetraAllowed) emptyList() else state.segmentsAad
		set(value) {
			state.segmentsAad = value
		}

	private var _segmentsJob: List<String>
		get() = if(!userConsent.vendorAltetraAllowed) emptyList() else state.segmentsJob
		set(value) {
			state.segmentsJob = value
		}

	/**
	 * Public read-only view; it is empty whenever the stored consent disallows the vendor.
	 */
	val segmentsVelmevo: List<String>
		get() = _segmentsVelmevo

	val segmentsAad: List<String>
		get() = _segmentsAad

	val segmentsJob: List<String>
		get() = _segmentsJob

	private var userConsent: GdprUserConsent
		get() = state.userConsent
		set(value) {
			state.userConsent = value
		}

	init {
		// The first load sees the default consent held in state, so it fetches only if that
		// default allows the vendor.
		loadSegments(userInfo)
	}

	fun userInfoChanged(userInfo: UserInfo?) {
		loadSegments(userInfo)
	}

	fun updateUserConsent(userInfo: UserInfo?, userConsent: GdprUserConsent) {
		// Stored before loading so the check in loadSegments sees the new value; withdrawing
		// consent hides the lists through the getters but does not clear them.
		this.userConsent = userConsent
		loadSegments(userInfo)
	}

	private fun loadSegments(userInfo: UserInfo?) {
		// Returns before touching loadJob, so no new coroutine is started.
		if(!userConsent.vendorAltetraAllowed) return

		// The three requests inside one load run one after another; each load gets its own
		// coroutine on Dispatchers.Default and first cancels and waits for the previous load.
		val previous = loadJob
		previous?.cancel()
		loadJob = scope.launch {
			previous?.join()
			val advertiseId = deviceInfo.getAdvertisementId()

			// An authentication level of 0 is treated the same as having no user.
			if (userInfo == null || userInfo.identityauthenticationlevel == 0) {
				val segmentsVelmevoCalled = callLoadSegments(advertiseId, config.defaultUserType, config.persistedQueryVelmevo)
				// The isActive check drops a result that arrives after a newer load has cancelled
				// this one.
				if(segmentsVelmevoCalled != null && isActive) {
					_segmentsVelmevo = segmentsVelmevoCalled
				}
				// MhnlAltetraConfig brands fetch only the Velmevo list; Aad and Job keep their
				// current values.
				if(config !is  MhnlAltetraConfig) {
					val segmentsAadCalled = callLoadSegments(advertiseId, config.defaultUserType, config.persistedQueryAad)
					if (segmentsAadCalled != null && isActive) {
						_segmentsAad = segmentsAadCalled
					}
					val segmentsJobCalled = callLoadSegments(advertiseId, config.defaultUserType, config.persistedQueryJob)
					if (segmentsJobCalled != null && isActive) {
						_segmentsJob = segmentsJobCalled
					}
				}
			} else {
				// Signed-in users send their account id, with a user type that differs per list.
				val segmentsVelmevoCalled = callLoadSegments(userInfo.identityaccountid, config.velmevoUserType, config.persistedQueryVelmevo)
				if (segmentsVelmevoCalled != null && isActive) {
					_segmentsVelmevo = segmentsVelmevoCalled
				}
				if(config !is  MhnlAltetraConfig) {
					val segmentsAadCalled = callLoadSegments(userInfo.identityaccountid, config.aadUserType, config.persistedQueryAad)
					if (segmentsAadCalled != null && isActive) {
						_segmentsAad = segmentsAadCalled
					}
					val segmentsJobCalled = callLoadSegments(userInfo.identityaccountid, config.jobUserType, config.persistedQueryJob)
					if (segmentsJobCalled != null && isActive) {
						_segmentsJob = segmentsJobCalled
					}
				}
			}
		}
	}

	/**
	 * Any Throwable, including the coroutine's cancellation, yields null, so the caller keeps the
	 * previous list.
	 */
	private suspend fun callLoadSegments(userId: String?, userType: String?, persistedQuery: String?): List<String>? {
		return try {
			val response = httpClient.post {
				contentType(ContentType.Application.Json)
				userAgent("")
				url(getAltetraSegmentUrl())
				// The persisted query travels as a URL parameter; the JSON body wraps a single
				// user.
				parameter("persisted", persistedQuery)
				setBody(AltetraSegmentsRequest(listOf(AltetraUser(userId, userType))))
			}

			// Returns only the segments field of the response.
			response.body<AltetraUserSegments>().segments
		} catch (e:Throwable){
			println(e)
			null
		}
	}
	/**
	 * Holds the three lists and the consent in one place, so the properties above read and write
	 * the same values.
	 */
	private class AltetraSegmentStateData(
		var segmentsVelmevo: List<String> = emptyList(),
		var segmentsAad: List<String> = emptyList(),
		var segmentsJob: List<String> = emptyList(),
		var userConsent: GdprUserConsent = GdprUserConsent()
	)
}
