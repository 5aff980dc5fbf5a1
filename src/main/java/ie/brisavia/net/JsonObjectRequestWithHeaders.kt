/*
 * Extends Volley's JsonObjectRequest. Both constructors pass their arguments straight to the
 * parent, and getHeaders returns the parent's headers without change.
 */
package ie.brisavia.net

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import org.json.JSONObject

/**
 * JsonObjectRequest with getHeader override
 */
class JsonObjectRequestWithHeaders : JsonObjectRequest {
    constructor(
        url: String?,
        listener: Response.Listener<JSONObject>?,
        errorListener: Response.ErrorListener?,
    ) : super(
        url,
        listener,
        errorListener,
    )

    /**
     * Method, URL, body and both listeners go to the parent unchanged; a null jsonRequest sends no
     * body.
     */
    constructor(
        method: Int,
        url: String?,
        jsonRequest: JSONObject?,
        listener: Response.Listener<JSONObject>?,
        errorListener: Response.ErrorListener?,
    ) :
        super(
            method,
            url,
            jsonRequest,
            listener,
            errorListener,
        )

    @Throws(AuthFailureError::class)
    override fun getHeaders(): MutableMap<String, String> {
        // Nothing is added, so the headers sent are the ones Volley builds for the parent.
        val headers = super.getHeaders()
        return headers
    }
}
