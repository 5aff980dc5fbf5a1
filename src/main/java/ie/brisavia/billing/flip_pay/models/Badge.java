/*
 * Maps a badge JSON object to two Boolean flags with Jackson; both default to false, so a missing
 * key reads as false.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonNaming(PropertyNamingStrategy.KebabCaseStrategy.class)
public class Badge {

    @JsonProperty("premium")
    private Boolean premium = false;

    @JsonProperty("premium-plus")
    private Boolean premiumPlus = false;

    public Boolean getPremium() {
        return premium;
    }

    public void setPremium(Boolean premium) {
        this.premium = premium;
    }

    public void setPremiumPlus(Boolean premiumPlus) {
        this.premiumPlus = premiumPlus;
    }

    public Boolean getPremiumPlus() {
        return premiumPlus;
    }
}
