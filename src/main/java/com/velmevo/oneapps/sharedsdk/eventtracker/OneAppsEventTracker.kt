/*
 * Merges fourteen tracker interfaces into one type, so a single implementation must supply every
 * member they declare and callers can hold one reference for all tracking calls. It adds no
 * members of its own; its whole contract comes from the listed supertypes.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker

import com.velmevo.oneapps.sharedsdk.eventtracker.accountconsent.AccountConsentEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.alreadysubscriber.AlreadySubscriberEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.articledetail.ArticleDetailEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.authenticationflow.AuthenticationFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.homepage.HomePageEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.loginflow.LoginFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.maxedout.MaxedoutEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.passwordresetflow.PasswordResetFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.pushcampaign.PushCampaignEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.refreshtoken.RefreshTokenEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.regionselection.RegionSelectionEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.registrationflow.RegistrationFlowEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.tabbar.TabBarEventTracker
import com.velmevo.oneapps.sharedsdk.eventtracker.video.VideoEventTracker

/**
 * If two supertypes declare the same signature, the implementing class overrides it once and that
 * one body serves both; if more than one supertype has a default body, Kotlin requires an explicit
 * override.
 */
interface OneAppsEventTracker :
    TabBarEventTracker,
    HomePageEventTracker,
    ArticleDetailEventTracker,
    MaxedoutEventTracker,
    AlreadySubscriberEventTracker,
    AuthenticationFlowEventTracker,
    LoginFlowEventTracker,
    PasswordResetFlowEventTracker,
    RegistrationFlowEventTracker,
    VideoEventTracker,
    AccountConsentEventTracker,
    PushCampaignEventTracker,
    RefreshTokenEventTracker,
    RegionSelectionEventTracker
