/*
 * Maps the JSON object held under granted_by_app_purchase in AccessResponse onto private fields
 * with Jackson, and exposes them through camelCase getters. Every field starts with a default,
 * either an empty string or zero, so a key missing from the reply leaves that default rather than
 * null.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AppPurchase {

    @JsonProperty("id")
    private String id = "";

    @JsonProperty("object")
    private String object = "";

    @JsonProperty("user_id")
    private String user_id = "";

    @JsonProperty("client_id")
    private String client_id = "";

    @JsonProperty("created_at")
    private String created_at = "";

    @JsonProperty("device_type")
    private String device_type = "";

    @JsonProperty("os")
    private String os = "";

    /**
     * The start, original start, finish and created timestamps stay raw strings; no parsing or
     * ordering check is done here.
     */
    @JsonProperty("start_at")
    private String start_at = "";

    @JsonProperty("original_start_at")
    private String original_start_at = "";

    @JsonProperty("finish_at")
    private String finish_at = "";

    @JsonProperty("alias")
    private String alias = "";

    /**
     * This is a primitive int, while Purchase and AccessResponse hold pin as a Long, so values
     * above Integer.MAX_VALUE cannot be held by this field.
     */
    @JsonProperty("pin")
    private int pin = 0;

    /**
     * The amount and currency come as separate fields, and the amount is neither converted nor
     * rounded here.
     */
    @JsonProperty("amount")
    private Float amount = 0f;

    @JsonProperty("currency")
    private String currency = "";

    @JsonProperty("sku_code")
    private String sku_code = "";

    /**
     * The duration is read together with duration_unit; both are returned unchanged, and no end
     * date is derived from them.
     */
    @JsonProperty("duration_unit")
    private String duration_unit = "";

    @JsonProperty("duration")
    private Integer duration = 0;

    public String getId() {
        return this.id;
    }

    public String getObject() {
        return object;
    }

    public String getUserId() {
        return this.user_id;
    }

    public String getClientId() {
        return this.client_id;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getDeviceType() {
        return device_type;
    }

    public String getOs() {
        return os;
    }

    public String getStartAt() {
        return this.start_at;
    }

    public String getOriginalStartAt() {
        return this.original_start_at;
    }

    public String getFinishAt() {
        return this.finish_at;
    }

    public String getAlias() {
        return this.alias;
    }

    public int getPin() {
        return this.pin;
    }

    public Float getAmount() {
        return this.amount;
    }

    public String getCurrency() {
        return this.currency;
    }

    public String getSkuCode() {
        return this.sku_code;
    }

    public String getDurationUnit() {
        return duration_unit;
    }

    public Integer getDuration() {
        return duration;
    }
}
