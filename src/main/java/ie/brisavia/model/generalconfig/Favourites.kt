package ie.brisavia.model.generalconfig

/**
 * The favourites list as it is stored in preferences, wrapped in one JSON object.
 */
class Favourites {
    var favourites: ArrayList<Favourite> = ArrayList()
}
