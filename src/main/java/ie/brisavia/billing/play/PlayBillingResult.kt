/*
 * Holds either a success with an optional value or a failure with an error message.
 */
package ie.brisavia.billing.play

class PlayBillingResult<T> private constructor(
    val success:Boolean,
    val result:T? = null,
    val error:String = "") {

    constructor(value:T?):this(success = true, result = value)

    constructor(error:String):this(success = false, error = error)

}
