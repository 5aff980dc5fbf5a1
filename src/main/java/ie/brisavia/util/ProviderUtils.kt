package ie.brisavia.util

import ie.brisavia.model.generalconfig.provider.Provider

/**
 * Orders providers by list position, lowest first, so they can be inserted in one pass. Providers
 * without a numeric position go last; equal positions keep their config order.
 */
fun sortProviders(providers: Array<Provider>?): Array<Provider>? =
    providers?.sortedBy { it.position ?: Int.MAX_VALUE }?.toTypedArray()
