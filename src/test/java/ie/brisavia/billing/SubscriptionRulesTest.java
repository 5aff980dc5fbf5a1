/*
 * Checks, under Robolectric, how the JSON of an access answer becomes a Subscription and how store
 * products are paired with prices. The subscription helper builds an answer with access, grace and
 * trial all set, appends whichever grant fragments a test picks, parses it with JSONUtils and
 * passes it to the companion's conversion. Each test then reads back the id, the sku code, the
 * platform or the flags. The price test gives VerifyIAPPackagesUseCase two store SKUs and three
 * prices, then checks which prices are paired, in what order, and which are left unverified.
 */
package ie.brisavia.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import ie.brisavia.TestBilling;
import ie.brisavia.billing.flip_pay.models.AccessResponse;
import ie.brisavia.billing.flip_pay.models.IAPVerificationResult;
import ie.brisavia.billing.flip_pay.models.Price;
import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.flip_pay.usecases.VerifyIAPPackagesUseCase;
import ie.brisavia.util.JSONUtils;

/** The rules the subscription jobs rest on: what an access answer grants, and which FlipPay prices Play can sell. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionRulesTest {
    /**
     * Grant fragments, each a bare key and object with no outer braces, so several can be joined
     * with commas inside one JSON object; the distinct ids let a test tell which grant won.
     */
    private static final String PURCHASE = "\"granted_by_purchase\":{\"id\":\"p-1\",\"sku_code\":\"web_monthly\",\"user_id\":\"u\"}";
    private static final String APP_PURCHASE = "\"granted_by_app_purchase\":{\"id\":\"ap-1\",\"os\":\"android\",\"sku_code\":\"stub_digital_monthly\"}";
    private static final String WHITELIST = "\"granted_by_whitelist_rule\":{\"id\":\"w-1\",\"user_id\":\"u\"}";
    private static final String CORPORATE = "\"granted_by_corporate_account\":{\"id\":\"c-1\",\"user_id\":\"u\"}";

    private static Subscription subscription(String... grants) throws Exception {
        // The comma is added only when there is at least one grant, so no grants gives just the
        // three flags, and two grants give the flags then A,B.
        String json = "{\"access\":true,\"grace_period\":true,\"trial_period\":true" + (grants.length > 0 ? "," : "") + String.join(",", grants) + "}";
        return Subscription.Companion.getSubscriptionForAccessResponse(JSONUtils.convertToObject(json, AccessResponse.class));
    }

    @Test
    public void aPurchaseWinsOverAnAppPurchaseWhichWinsOverWhitelistWhichWinsOverCorporate() throws Exception {
        // Grants are listed lowest first, so the winner is not simply the first one listed; each
        // following line drops the previous winner, so the next grant down must take over, and the
        // last two are told apart by sku code.
        assertEquals("p-1", subscription(CORPORATE, WHITELIST, APP_PURCHASE, PURCHASE).getId());
        assertEquals("ap-1", subscription(CORPORATE, WHITELIST, APP_PURCHASE).getId());
        assertEquals("Whitelist", subscription(CORPORATE, WHITELIST).getSkuCode());
        assertEquals("Corporate", subscription(CORPORATE).getSkuCode());
    }

    @Test
    public void onlyAnAndroidAppPurchaseIsAPlaySubscriptionAndGraceAndTrialComeFromTheAnswer() throws Exception {
        Subscription app = subscription(APP_PURCHASE);
        assertTrue(app.getSubscriptionPlatform().isAndroid());
        assertEquals("stub_digital_monthly", app.getSkuCode());
        assertTrue(app.getGracePeriod() && app.getTrialPeriod());
        // A purchase on the web and a whitelist grant both report a platform that is not Android.
        assertFalse(subscription(PURCHASE).getSubscriptionPlatform().isAndroid());
        assertFalse(subscription(WHITELIST).getSubscriptionPlatform().isAndroid());
        // An answer with no grant gives the blank subscription, never null.
        assertEquals("", subscription().getSkuCode());
    }

    /**
     * A price with only its sku code set; the test compares these by identity, not by value.
     */
    private static Price price(String sku) {
        Price price = new Price();
        price.setSkuCode(sku);
        return price;
    }

    @Test
    public void pricesAreOfferedOnlyWhenPlayHasTheirSkuAndPairedWithIt() throws Exception {
        Price monthly = price(TestBilling.MONTHLY);
        Price webOnly = price("web_only");
        Price annual = price(TestBilling.ANNUAL);
        // The store lists annual before monthly, yet the verified list comes back monthly then
        // annual, following the price list; web_only has no store SKU, so it ends up unverified.
        IAPVerificationResult result = new VerifyIAPPackagesUseCase().execute(
                Arrays.asList(TestBilling.sku(TestBilling.ANNUAL), TestBilling.sku(TestBilling.MONTHLY)), Arrays.asList(monthly, webOnly, annual));
        assertEquals(2, result.getVerifiedPackages().size());
        assertSame(monthly, result.getVerifiedPackages().get(0).getFlipPayProduct());
        assertEquals(TestBilling.MONTHLY, result.getVerifiedPackages().get(0).getIapProduct().getSku());
        assertSame(annual, result.getVerifiedPackages().get(1).getFlipPayProduct());
        assertTrue(result.getVerifiedPackages().get(1).isYearly());
        assertEquals(Collections.singletonList(webOnly), result.getUnverifiedPackages());

        // Nothing from Play (or no prices): nothing offered and nothing reported.
        IAPVerificationResult none = new VerifyIAPPackagesUseCase().execute(Collections.emptyList(), Arrays.asList(monthly));
        // With an empty store list, even the monthly price, which now has no match, is not
        // reported as unverified.
        assertTrue(none.getVerifiedPackages().isEmpty() && none.getUnverifiedPackages().isEmpty());
    }
}
