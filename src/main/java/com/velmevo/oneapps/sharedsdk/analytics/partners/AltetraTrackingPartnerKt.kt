/*
 * The host name used in every tracking URL that buildUrl builds.
 */
package com.velmevo.oneapps.sharedsdk.analytics.partners

internal const val scomClusterUrl = "scomcluster.altetra.com"
