package ie.brisavia.billing.flip_pay.models

/**
 * A class representing the response when no content is available.
 *
 * @property success Indicates the success status, defaults to true.
 * @property jsonString The JSON string representing the no content response, defaults to `{ "success": true }`.
 */
data class NoContentResponse(
    val success: Boolean = true,
    val jsonString: String = "{ \"success\": true }"
)
