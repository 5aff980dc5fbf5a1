/*
 * Holds the favourites repository, built from the application context, and the favourites it
 * returns, both read once when the ViewModel is created.
 */
package ie.brisavia.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel

import ie.brisavia.manager.config.FavouritesRepository

class CustomiseNavigationViewModel(application: Application) : AndroidViewModel(application) {

    val favouritesRepository = FavouritesRepository.getInstance(application.applicationContext)
    val favourites = favouritesRepository.getFavourites()

}
