package ie.brisavia;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ie.brisavia.billing.play.PlayBilling;
import ie.brisavia.billing.play.PlayBillingBase;
import stubserver.StubServer;

/**
 * Test side only: a Play Billing client that lists the stand-in config's two SKUs and, when told to, sells them
 * (the purchase flow answers OK with a Play purchase); and FlipPay access answers that grant access, installed on the
 * stand-in server. Nothing outside the tests answers paid. Also what these tests do as a user: sign in, tap, read the
 * in-app browser's page.
 */
public class TestBilling extends BillingClient {
    public static final String MONTHLY = "stub_digital_monthly";
    public static final String ANNUAL = "stub_digital_annual";

    /** When false the purchase flow ends as Play ends it on a device that cannot bill. */
    public volatile boolean sells;
    public final List<Purchase> owned = Collections.synchronizedList(new ArrayList<>());
    /** What the app asked of the test-side Play clients in this process, in order. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    private final PlayBilling playBilling;

    private TestBilling(PlayBilling playBilling) {
        this.playBilling = playBilling;
    }

    /** Puts this client in place of the Play Billing client the app's PlayBilling made (before the app asks it). */
    public static TestBilling install(boolean sells) throws Exception {
        PlayBilling playBilling = PlayBilling.Companion.getInstance(RuntimeEnvironment.getApplication());
        TestBilling client = new TestBilling(playBilling);
        client.sells = sells;
        Field field = PlayBillingBase.class.getDeclaredField("billingClient");
        field.setAccessible(true);
        field.set(playBilling, client);
        return client;
    }

    public static SkuDetails sku(String sku) throws Exception {
        boolean annual = sku.equals(ANNUAL);
        return new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"subs\",\"price\":\"" + (annual ? "€99.00" : "€9.99")
                + "\",\"price_amount_micros\":" + (annual ? 99000000 : 9990000) + ",\"price_currency_code\":\"EUR\","
                + "\"subscriptionPeriod\":\"" + (annual ? "P1Y" : "P1M") + "\",\"title\":\"" + sku + "\",\"description\":\"" + sku + "\"}");
    }

    public static Purchase purchase(String sku) throws Exception {
        return new Purchase("{\"orderId\":\"GPA.1\",\"packageName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":1765000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"play-token-" + sku + "\",\"acknowledged\":false,\"autoRenewing\":true}", "sig");
    }

    /** FlipPay grants the item group (any user) with this answer, e.g. an app purchase or the e-paper alias and PIN. */
    public static void grant(StubServer server, String group, String accessJson) {
        com.sun.net.httpserver.HttpHandler handler = exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = accessJson.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        };
        server.handlers.put("/flippay/api/access/" + group + "/", handler);
        server.handlers.put("/flippay/api/access/inm/" + group + "/", handler);
    }

    /** The access answer of an Android app purchase of the monthly package. */
    public static String appPurchaseAccess(boolean gracePeriod) {
        return "{\"access\":true,\"object\":\"access\",\"grace_period\":" + gracePeriod + ",\"granted_by_app_purchase\":"
                + "{\"id\":\"ap-1\",\"object\":\"app_purchase\",\"os\":\"android\",\"sku_code\":\"" + MONTHLY + "\","
                + "\"start_at\":\"2026-12-01T00:00:00Z\",\"finish_at\":\"2027-01-01T00:00:00Z\",\"amount\":9.99,\"currency\":\"EUR\"}}";
    }

    /** Fills in and submits the sign-in form the Gigya stand-in shows. */
    public static void signIn(AppHost host, String email) throws InterruptedException {
        android.app.Dialog[] form = new android.app.Dialog[1];
        if (!host.idleUntil(() -> (form[0] = org.robolectric.shadows.ShadowDialog.getLatestDialog()) != null && form[0].isShowing()
                && !find(form[0].getWindow().getDecorView(), android.widget.EditText.class).isEmpty(), 10000)) {
            throw new AssertionError("no sign-in form: " + host.screen());
        }
        List<android.widget.EditText> fields = find(form[0].getWindow().getDecorView(), android.widget.EditText.class);
        fields.get(0).setText(email);
        fields.get(1).setText("secret");
        find(form[0].getWindow().getDecorView(), android.widget.Button.class).get(0).performClick();
    }

    /** Waits for the in-app browser of the top activity to load a URL on the stand-in server that starts so. */
    public static boolean page(AppHost host, String start) throws InterruptedException {
        return host.idleUntil(() -> host.top() != null && find(host.top().getWindow().getDecorView(), ie.brisavia.webview.InternalWebBrowser.class)
                .stream().anyMatch(w -> String.valueOf(org.robolectric.Shadows.shadowOf(w).getLastLoadedUrl()).startsWith(host.server.base() + start)), 20000);
    }

    /** Taps the shown text (its nearest clickable view) in the top activity; with drawer set, in the opened side menu. */
    public static void tap(AppHost host, String text, boolean drawer) throws InterruptedException {
        if (drawer) {
            ((androidx.drawerlayout.widget.DrawerLayout) host.top().findViewById(ie.independent.sundayworld.R.id.layout_mainDrawer))
                    .openDrawer(host.top().findViewById(ie.independent.sundayworld.R.id.ll_drawer), false);
        }
        View[] found = new View[1];
        if (!host.idleUntil(() -> (found[0] = find(host.top().getWindow().getDecorView(), android.widget.TextView.class).stream()
                .filter(t -> t.getText().toString().equals(text) && t.isShown()).findFirst().orElse(null)) != null, 10000)) {
            throw new AssertionError("no " + text + ": " + host.screen());
        }
        while (!found[0].hasOnClickListeners() && found[0].getParent() instanceof View) {
            found[0] = (View) found[0].getParent();
        }
        found[0].performClick();
    }

    /** The views of a type under a view, in drawing order. */
    public static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(view, type, out);
        return out;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Override
    public void startConnection(BillingClientStateListener listener) {
        calls.add("startConnection");
        listener.onBillingSetupFinished(result(BillingResponseCode.OK));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        calls.add("querySkuDetails" + params.getSkusList());
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                found.add(sku(sku));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found);
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        calls.add("launchBillingFlow");
        if (!sells) {
            return result(BillingResponseCode.BILLING_UNAVAILABLE);
        }
        // Play answers through the purchases-updated listener after the flow; the app registers for it after this returns.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                owned.add(purchase(MONTHLY));
                playBilling.handlePurchaseUpdate(result(BillingResponseCode.OK), new ArrayList<>(owned));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result(BillingResponseCode.OK);
    }

    @Override
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        calls.add("queryPurchases");
        listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    @Override
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), new ArrayList<>());
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        calls.add("acknowledge " + params.getPurchaseToken());
        listener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK));
    }

    @Override
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), new ArrayList<>(owned));
    }

    @Override
    public int getConnectionState() {
        return ConnectionState.CONNECTED;
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        return result(BillingResponseCode.OK);
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        listener.onConsumeResponse(result(BillingResponseCode.ITEM_NOT_OWNED), params.getPurchaseToken());
    }

    @Override
    public void endConnection() {
    }

    @Override
    public void launchPriceChangeConfirmationFlow(Activity activity, PriceChangeFlowParams params, PriceChangeConfirmationListener listener) {
    }
}
