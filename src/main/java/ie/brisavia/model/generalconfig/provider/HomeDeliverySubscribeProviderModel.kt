/*
 * Subclasses Provider without adding members, so only its type sets it apart.
 */
package ie.brisavia.model.generalconfig.provider

class HomeDeliverySubscribeProviderModel: Provider()
