/*
 * Holds the access-check reply from the billing API as a Jackson-mapped object: each private field
 * is filled from the JSON key named in its @JsonProperty, and getters expose the result. The reply
 * carries the access flag, the offered prices, coupon, grace and trial flags, the counters and
 * message of a metered paywall, and optional nested objects for a purchase, app purchase,
 * whitelist rule or corporate account. Nothing is computed or validated here; the class only
 * carries values and prints them in toString.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class AccessResponse {

    /**
     * Primitive booleans and ints in this class read as false or 0 when their key is missing, so a
     * missing key cannot be told apart from an explicit false or zero.
     */
    @JsonProperty("access")
    private boolean access;

    @JsonProperty("object")
    private String object;

    @JsonProperty("alias")
    private String alias;

    /**
     * This is a boxed Long, unlike the primitives around it, so it stays null when the reply has
     * no pin.
     */
    @JsonProperty("pin")
    private Long pin;

    /**
     * No default is set, so getPrices returns null, not an empty list, when the key is absent.
     */
    @JsonProperty("prices")
    private ArrayList<Price> prices;

    @JsonProperty("coupon_applied")
    private boolean couponApplied;

    /**
     * The four granted_by objects have no defaults and stay null unless the reply includes them,
     * so callers must null-check each one before use.
     */
    @JsonProperty("granted_by_purchase")
    private Purchase granted_by_purchase;

    @JsonProperty("granted_by_app_purchase")
    private AppPurchase granted_by_app_purchase;

    /**
     * The JSON key ends in _rule while the field and its getter do not; the field can be renamed
     * freely, but the annotation value must stay as it is to keep matching the reply.
     */
    @JsonProperty("granted_by_whitelist_rule")
    private Whitelist granted_by_whitelist;

    @JsonProperty("granted_by_corporate_account")
    private Corporate granted_by_corporate;

    @JsonProperty("grace_period")
    private boolean gracePeriod;

    @JsonProperty("trial_period")
    private boolean trialPeriod;

    @JsonProperty("metered_paywall")
    private boolean meteredPaywall;

    /**
     * The limit and the used count arrive as separate ints; nothing here compares them or works
     * out how many remain.
     */
    @JsonProperty("metered_paywall_items_limit")
    private int meteredPaywallItemsLimit;

    @JsonProperty("metered_paywall_items_used")
    private int meteredPaywallItemsUsed;

    @JsonProperty("metered_paywall_item_used")
    private boolean meteredPaywallItemUsed;

    @JsonProperty("metered_paywall_message")
    private String meteredPaywallMessage;

    @JsonProperty("metered_paywall_show_counter")
    private boolean meteredPaywallShowCounter;

    /**
     * This is kept as the raw string from the reply; no date parsing happens in this class.
     */
    @JsonProperty("metered_paywall_reset_date")
    private String meteredPaywallResetDate;

    @JsonProperty("metered_price")
    private MeteredPrice meteredPrice;

    public boolean getAccess() {
        return this.access;
    }

    public String getAlias() {
        return this.alias;
    }

    public Long getPin() {
        return this.pin;
    }

    public ArrayList<Price> getPrices() {
        return this.prices;
    }

    public boolean getCouponApplied() {
        return this.couponApplied;
    }

    public void setAccess(boolean access) {
        this.access = access;
    }

    /**
     * The object field has a setter but no getter, so outside code can read it only through
     * toString.
     */
    public void setObject(String object) {
        this.object = object;
    }

    public void setPrices(ArrayList<Price> prices) {
        this.prices = prices;
    }

    public void setCouponApplied(boolean couponApplied) {
        this.couponApplied = couponApplied;
    }

    public AppPurchase getGranted_by_app_purchase() {
        return granted_by_app_purchase;
    }

    public Purchase getGranted_by_purchase() {
        return granted_by_purchase;
    }

    public Whitelist getGranted_by_whitelist() {
        return granted_by_whitelist;
    }

    public Corporate getGranted_by_corporate() {
        return granted_by_corporate;
    }

    public boolean getGracePeriod() {
        return gracePeriod;
    }

    public void setGracePeriod(boolean gracePeriod) {
        this.gracePeriod = gracePeriod;
    }

    public boolean getTrialPeriod() {
        return trialPeriod;
    }

    public void setTrialPeriod(boolean trialPeriod) {
        this.trialPeriod = trialPeriod;
    }

    /**
     * The method name adds Enabled, but it simply returns the meteredPaywall flag.
     */
    public boolean isMeteredPaywallEnabled(){
        return meteredPaywall;
    }

    public int getMeteredPaywallItemsLimit(){
        return this.meteredPaywallItemsLimit;
    }

    public int getMeteredPaywallItemsUsed(){
        return this.meteredPaywallItemsUsed;
    }

    public boolean isMeteredPaywallItemUsed(){
        return this.meteredPaywallItemUsed;
    }

    public String getMeteredPaywallMessage(){
        return this.meteredPaywallMessage;
    }

    public boolean isMeteredPaywallShowCounter(){
        return this.meteredPaywallShowCounter;
    }

    public String getMeteredPaywallResetDate(){
        return this.meteredPaywallResetDate;
    }

    public MeteredPrice getMeteredPrice() {
        return meteredPrice;
    }

    /**
     * Lists every field, including object, which has no getter. Null references appear as the text
     * null, and nested objects print through their own toString.
     */
    @Override
    public String toString() {
        return "AccessResponse{" +
                "access=" + access +
                ", object='" + object + '\'' +
                ", alias='" + alias + '\'' +
                ", pin=" + pin +
                ", prices=" + prices +
                ", granted_by_purchase=" + granted_by_purchase +
                ", granted_by_app_purchase=" + granted_by_app_purchase +
                ", granted_by_whitelist=" + granted_by_whitelist +
                ", granted_by_corporate=" + granted_by_corporate +
                ", couponApplied=" + couponApplied +
                ", gracePeriod=" + gracePeriod +
                ", trialPeriod=" + trialPeriod +
                ", meteredPaywall=" + meteredPaywall +
                ", meteredPaywallItemsLimit=" + meteredPaywallItemsLimit +
                ", meteredPaywallItemsUsed=" + meteredPaywallItemsUsed +
                ", meteredPaywallItemUsed=" + meteredPaywallItemUsed +
                ", meteredPaywallMessage='" + meteredPaywallMessage + '\'' +
                ", meteredPaywallShowCounter=" + meteredPaywallShowCounter +
                ", meteredPaywallResetDate='" + meteredPaywallResetDate + '\'' +
                ", meteredPrice='" + meteredPrice + '\'' +
                '}';
    }
}
