/*
 * Maps the JSON object held under granted_by_purchase in AccessResponse onto private fields, read
 * through camelCase getters. It carries the same identity, timing, amount and duration fields as
 * AppPurchase. It adds item group, price id, description and link fields, lacks the device and OS
 * fields, and holds pin as a Long. Every field starts at an empty string or zero, so keys absent
 * from the reply do not leave null behind.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Purchase {
    @JsonProperty("id")
    private String id = "";

    @JsonProperty("object")
    private String object = "";

    @JsonProperty("user_id")
    private String user_id = "";

    @JsonProperty("client_id")
    private String client_id = "";

    @JsonProperty("item_group_id")
    private String item_group_id = "";

    @JsonProperty("sku_code")
    private String sku_code = "";

    /**
     * The price id is a plain string; nothing in this class links it to the Price entries in
     * AccessResponse.
     */
    @JsonProperty("price_id")
    private String price_id = "";

    @JsonProperty("description")
    private String description =  "";

    @JsonProperty("link")
    private String link = "";

    /**
     * Timestamps are kept as the strings sent in the reply; parsing or comparing them is left to
     * callers.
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
     * This is a boxed Long like the pin in AccessResponse, but it defaults to 0L, so a missing key
     * reads as 0 here rather than null.
     */
    @JsonProperty("pin")
    private Long pin = 0L;

    @JsonProperty("amount")
    private Float amount = 0f;

    @JsonProperty("currency")
    private String currency = "";

    @JsonProperty("created_at")
    private String created_at = "";

    @JsonProperty("duration_unit")
    private String duration_unit = "";

    @JsonProperty("duration")
    private Integer duration = 0;

    public String getId() {
        return id;
    }

    public String getObject() {
        return object;
    }

    public String getUserId() {
        return user_id;
    }

    public String getClientId() {
        return client_id;
    }

    public String getItemGroupId() {
        return item_group_id;
    }

    public String getSkuCode() {
        return sku_code;
    }

    public String getPriceId() {
        return price_id;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getStartAt() {
        return start_at;
    }

    public String getOriginalStartAt() {
        return original_start_at;
    }

    public String getFinishAt() {
        return finish_at;
    }

    public String getAlias() {
        return alias;
    }

    public Long getPin() {
        return pin;
    }

    public Float getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCreatedAt() {
        return created_at;
    }

    public String getDurationUnit() {
        return duration_unit;
    }

    public Integer getDuration() {
        return duration;
    }

}
