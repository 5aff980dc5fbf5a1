/*
 * Top-level string keys for the collector host, app identifier and section settings.
 */
@file:JvmName("CimTrackingPartnerKt")

package com.velmevo.oneapps.sharedsdk.analytics.partners

const val configCollectorHost = "collectorhost"

const val configAppIdentifierKey = "appidentifier"

const val configSectionKey = "section"
