/*
 * Models where the app was installed from, with Android entries matched by installer package name.
 * Known stores are fixed objects, and an unrecognised package becomes an Other whose label and
 * package are both that name.
 */
package com.velmevo.oneapps.sharedsdk.helper

sealed class InstallSource(val data: String) {
    sealed class iOS(data: String) : InstallSource(data) {
        object AppStore : iOS("AppStore")
    }

    sealed class Android(data: String, val installerPackage: String) : InstallSource(data) {
        object PlayStore : Android("PlayStore", "com.android.vending")
        object GalaxyStore : Android("GalaxyStore", "com.sec.android.app.samsungapps")
        object AmazonAppStore : Android("AmazonAppStore", "com.amazon.venezia")
        object HuaweiAppGallery : Android("HuaweiAppGallery", "com.huawei.appmarket")
        object Chrome : Android("Chrome", "com.android.chrome")
        object WhatsApp : Android("WhatsApp", "com.whatsapp")
        object SideLoad : Android("SideLoad", "com.google.android.packageinstaller")
        object Unknown : Android("Unknown", "")
        class Other(installerPackage: String) : Android(installerPackage, installerPackage)

        companion object {
            /**
             * Only these fixed objects are searched by fromInstallerPackage, and Other is not
             * among them.
             */
            val all = listOf(
                PlayStore,
                GalaxyStore,
                AmazonAppStore,
                HuaweiAppGallery,
                Chrome,
                WhatsApp,
                SideLoad,
                Unknown
            )
        }
    }

    companion object {
        fun fromInstallerPackage(installerPackage: String?): InstallSource {
            return if (installerPackage == null) {
                Android.Unknown
            } else {
                // The first known object with an equal package wins, so "com.example.store"
                // matches none and yields Other with data "com.example.store".
                Android.all.firstOrNull { it.installerPackage == installerPackage }
                    ?: Android.Other(installerPackage)
            }
        }
    }
}
