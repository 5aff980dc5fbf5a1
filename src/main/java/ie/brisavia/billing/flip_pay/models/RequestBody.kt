/*
 * Base for request payloads: every subclass carries the same fixed version string.
 */
package ie.brisavia.billing.flip_pay.models

open class RequestBody {
    val version = "6.32.1(2820)"
}
