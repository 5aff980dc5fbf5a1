package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The bearer token that later FlipPay calls send. Null when the reply has none.
 */
public class AuthenticateResponse {
    @JsonProperty("access_token")
    private String access_token;

    public String getAccessToken() {
        return this.access_token;
    }
}
