/*
 * Holds the utm_medium value that UrlParser adds to referral parameters.
 */
@file:JvmName("UrlParserKt")

package com.velmevo.oneapps.sharedsdk.urlparser

const val UTM_MEDIUM_REFERRAL = "referral"
