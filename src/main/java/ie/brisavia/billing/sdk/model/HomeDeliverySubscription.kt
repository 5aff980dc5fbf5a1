/*
 * Empty type with no fields, so it carries no subscription data.
 */
package ie.brisavia.billing.sdk.model

class HomeDeliverySubscription
