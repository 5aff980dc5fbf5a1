/*
 * Carries one API outcome. The public constructors make either a success, with an optional result,
 * or a failure, with a message and an optional HTTP status.
 */
package ie.brisavia.billing.flip_pay.implementation

class FlipPayResult<out T> private constructor(
    val success: Boolean,
    val result: T?,
    val error: String,
    val errorCode: Int?
) {
       constructor() : this(true, null, "", null)
       constructor(result: T) : this(true, result, "", null)
       constructor(error: String, errorCode: Int? = null) : this(false, null, error, errorCode)
}
