/*
 * Names the overlay steps of registration and password reset, each leaf object holding its
 * tracking name. Registration and PasswordReset are plain objects that only group the leaves and
 * are not EventOverlay values themselves.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

sealed class EventOverlay(val name: String) {

    object Registration {
        object EmailConfirmation: EventOverlay("email-confirmation")
        object Password: EventOverlay("password")
        object Name: EventOverlay("name")
        object Address: EventOverlay("address")
        object PhoneNumber: EventOverlay("phonenumber")
        object Birthday: EventOverlay("birthday")
        /**
         * The tracking value "newsletter-preferences" differs from the constant name, so search by
         * the string when matching reports.
         */
        object NewsLetters: EventOverlay("newsletter-preferences")
        object Completed: EventOverlay("completed-registration")
    }

    object PasswordReset {
        object ForgotPassword: EventOverlay("forgot-password")
        object ChooseNewPassword: EventOverlay("choose-new-password")
        object ResetPasswordSuccess: EventOverlay("reset-password-success")
    }

}
