/*
 * Robolectric tests of the SDK's payment flows against a fake store BillingClient and a local test
 * server. setUp clears the GoogleBilling and PaymentManager singletons, and the fake store's
 * state, because they outlive each test; it then registers one product. start() runs the shared
 * setup: init, a guest user, the payment listener, a resumed activity and a connected store. Store
 * purchases are checked through verification, consumption and spend events, with retry on resume
 * after a failed verify, and pre-registration rewards are redeemed at role creation. Web-page
 * payments, tpp change and the mall open dialogs with a WebView, and the last test reads the store
 * prices. The listener records each callback as a string, so tests compare the whole ordered
 * sequence.
 */
package com.quatetia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.quatetia.gpay.GoogleBilling;
import com.quatetia.host.ChannelApiServer;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.quatetia.sdk.util.EncryptUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.util.ActivityTracker;
import app.util.PaymentManager;
import app.util.ResourceUtil;
import app.util.SdkController;
import app.util.SpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PaymentTest extends ChannelTestBase {
    /**
     * Registered in setUp at 990,000 micros in USD, which the price-map test expects to read as
     * "0.99".
     */
    private static final String GEM = "com.pelsarix.gem60";
    private ActivityController<Activity> controller;
    /**
     * Synchronized because callbacks may arrive off the test thread while await reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    private final PaymentListener listener = new PaymentListener() {
        @Override
        public void setupHelperFailed(String errorMessage) {
            events.add("setup failed " + errorMessage);
        }

        @Override
        public void paymentStart(String productId) {
            events.add("start " + productId);
        }

        @Override
        public void paymentFailed(String errorMessage) {
            events.add("failed " + errorMessage);
        }

        @Override
        public void paymentSuccess(String productId) {
            events.add("success " + productId);
        }

        @Override
        public void otherPaymentFinish() {
            events.add("other finished");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Singleton state would otherwise carry orders, details and the pay mode from one test
        // into the next.
        ActivityTracker.currentActivity = null;
        BillingClient.reset();
        GoogleBilling billing = GoogleBilling.getInstance();
        billing.purchaseStates.clear();
        billing.productDetailsMap.clear();
        billing.productInfos.clear();
        billing.currentParam = null;
        billing.pendingPurchase = null;
        billing.checkingPurchases = false;
        PaymentManager.getInstance().currentParam = null;
        PaymentManager.getInstance().popupDialog = null;
        PaymentManager.getInstance().payMode = 0;
        PaymentManager.getInstance().tpaymentOpen = false;
        BillingClient.addProduct(GEM, 990000, "USD");
    }

    /** Init, a signed-in guest, the game's payment listener, the game's activity, billing connected. */
    private void start() throws Exception {
        init();
        // The guest request runs synchronously, and its "data" object becomes the signed-in user
        // that payments need.
        JSONObject guest = new JSONObject(HttpRequestFactory.guestRequest().execute()).getJSONObject("data");
        SdkController.getInstance().setCurrentUser(new SdkUser(guest));
        QuatetiaSDK.setPaymentListener(listener);
        // The controller is kept so a test can pause and resume the activity later.
        controller = Robolectric.buildActivity(Activity.class).setup();
        // Purchases started before the store connects would not reach the billing flow.
        await(() -> GoogleBilling.getInstance().isBillingReady());
    }

    /** Pay mode from tracking-open-server, as entering the game sets it. */
    private void enterGame(int payMode) throws Exception {
        server.payMode = payMode;
        QuatetiaSDK.enterGame("r1", "Hero", 12);
        // The pay mode and the stored tracking version both change only after the
        // tracking-open-server response has been applied.
        await(() -> PaymentManager.getInstance().payMode == payMode && "2".equals(SpUtils.getString("trackingOpenVersion", "")));
    }

    private static PaymentParam gem() {
        PaymentParam param = new PaymentParam(GEM, "60", "USD", "game-order-1");
        param.setLevel("12");
        return param;
    }

    /** Whether the order's trade-tracking of this category (fail, consumption ...) has come. */
    private boolean tracked(String tradeId, String category) {
        // An order counts as tracked only when a trade-tracking request matches both its trade id
        // and the event category.
        for (JSONObject tracking : server.requests("trade-tracking")) {
            if (tradeId.equals(ChannelApiServer.param(tracking, "tradeId"))
                    && category.equals(ChannelApiServer.param(tracking, "trackingCustomerEvent"))) {
                return true;
            }
        }
        return false;
    }

    private static Dialog dialog() {
        // Returns the most recently shown dialog, or null if none has been shown.
        return ShadowDialog.getLatestDialog();
    }

    private static WebView webView(Dialog dialog) {
        // The web view is found by its resource name, so the id is resolved at run time from the
        // dialog's context.
        return dialog.findViewById(ResourceUtil.getId(dialog.getContext(), "webview"));
    }

    @Test
    public void paidStorePurchaseIsVerifiedConsumedAndFiresEachSpendEventOnce() throws Exception {
        start();
        // The fake store pays the next two purchases, and the server issues trade ids T1 and T2 in
        // order.
        BillingClient.payNextPurchases(2);

        QuatetiaSDK.paymentDefault(gem());
        await(() -> tracked("T1", "consumption") && !server.trackedEvents("sum_amount_50").isEmpty());
        QuatetiaSDK.paymentDefault(gem());
        await(() -> tracked("T2", "consumption") && !server.trackedEvents("sum_amount_100").isEmpty()
                && server.trackedEvents("event_purchase").size() == 2);

        assertEquals(List.of("start " + GEM, "success " + GEM, "start " + GEM, "success " + GEM), events);
        JSONObject verify = server.requests("google-play-verify").get(0);
        assertEquals("T1", ChannelApiServer.param(verify, "tradeId"));
        // The first verification of an order is marked as first and carries the store receipt.
        assertEquals("true", ChannelApiServer.param(verify, "isFirstVerify"));
        assertFalse(ChannelApiServer.param(verify, "receipt").isEmpty());
        // Across both purchases, sum_amount_50 fires only once, while event_purchase fires once
        // per purchase.
        assertEquals(1, server.trackedEvents("sum_amount_50").size());
        assertEquals(2, server.trackedEvents("event_purchase").size());
        // consumed orders leave the order cache
        assertEquals(List.of(), GoogleBilling.getInstance().loadOrders());
    }

    @Test
    public void purchaseLeftUnconsumedIsVerifiedAgainOnResume() throws Exception {
        start();
        BillingClient.payNextPurchases(1);
        // With verification failing, the purchase is left unconsumed, and the listener is told
        // with the 500 code.
        server.failCodes.put("google-play-verify", 500);

        QuatetiaSDK.paymentDefault(gem());
        await(() -> events.contains("failed Validation error code 500"));
        server.failCodes.remove("google-play-verify");
        // Resuming the activity makes the SDK check the store's purchases again; this second
        // verify is marked as not first and ends in success.
        controller.pause().resume();
        await(() -> tracked("T1", "consumption"));

        assertEquals(List.of("start " + GEM, "failed Validation error code 500", "success " + GEM), events);
        assertEquals("false", ChannelApiServer.param(server.requests("google-play-verify").get(1), "isFirstVerify"));
    }

    @Test
    public void preRegistrationRewardIsRedeemedWhenTheRoleIsCreated() throws Exception {
        // The reward is granted before start so it is already with the store when billing
        // connects.
        Purchase reward = BillingClient.grantPreRegistrationReward("com.pelsarix.gift");
        start();
        await(() -> server.preActivated.contains(reward.getPurchaseToken()));
        // At startup the reward's token is only pre-activated on the server; no verification is
        // sent yet.
        assertTrue(server.requests("google-play-verify").isEmpty());

        // Creating the role redeems the reward: a verify with no trade id and a transaction id of
        // "gift" plus the token's MD5, one gift event and a success callback.
        QuatetiaSDK.createGameRole("r1", "Hero");
        await(() -> server.trackedEvents("gift").size() == 1);

        JSONObject verify = server.requests("google-play-verify").get(0);
        assertEquals("", ChannelApiServer.param(verify, "tradeId"));
        assertEquals("com.pelsarix.gift", ChannelApiServer.param(verify, "productId"));
        assertEquals("gift" + EncryptUtil.md5(reward.getPurchaseToken()), ChannelApiServer.param(verify, "transactionId"));
        assertEquals(List.of("success com.pelsarix.gift"), events);
    }

    @Test
    public void productTheStoreDoesNotSellFailsWithoutAnOrder() throws Exception {
        start();

        QuatetiaSDK.paymentDefault(new PaymentParam("com.pelsarix.unknown", "5", "USD", "game-order-2"));
        await(() -> events.size() == 2);

        assertEquals(List.of("start com.pelsarix.unknown", "failed Not found target SKU detail before starting billing flow"), events);
        // The sleep and the main-looper idle let any delayed work run, so a trade-id request, had
        // one been sent, would be recorded before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests("trade-id").isEmpty());
    }

    @Test
    public void smsLinkOnThePaymentPageOpensMessagingWithTheBody() throws Exception {
        start();
        PaymentManager.getInstance().payOther(gem());
        await(() -> dialog() != null && shadowOf(webView(dialog())).getLastLoadedUrl() != null);
        WebView page = webView(dialog());

        // Returning true means the client handled the sms: link itself. The body is URL-decoded
        // into the sms_body extra ("Pay%20T1" becomes "Pay T1"), and the payment dialog stays
        // open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "sms:12345?body=Pay%20T1"));

        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("sms:12345", sms.getDataString());
        assertEquals("Pay T1", sms.getStringExtra("sms_body"));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void paymentPageLeavesItsConfirmPromptToTheWebViewAndBackReportsTheClose() throws Exception {
        start();
        PaymentManager.getInstance().payOther(gem());
        await(() -> dialog() != null && shadowOf(webView(dialog())).getLastLoadedUrl() != null);
        WebView page = webView(dialog());

        // false: the web view shows the prompt itself and answers the page's script
        assertFalse(shadowOf(page).getWebChromeClient().onJsConfirm(page, page.getUrl(), "Pay now?", null));
        dialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("other finished"), events);
    }

    @Test
    public void refusedTppShowsTheErrorAndConfirmingFails() throws Exception {
        start();
        // A failed tpp request shows an AlertDialog with "tpp failed" instead of the payment page.
        server.failCodes.put("tpp", 500);
        PaymentManager.getInstance().payOther(gem());
        await(() -> dialog() instanceof AlertDialog);

        AlertDialog error = (AlertDialog) dialog();
        assertEquals("tpp failed", shadowOf(error).getMessage().toString());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Closing the page reports the other payment as finished before the failure reaches the
        // listener.
        assertEquals(List.of("other finished", "failed tpp failed"), events);
    }

    @Test
    public void refusedTppChangeFallsBackToTheStore() throws Exception {
        // Set before start so the config read during init already allows changing the payment
        // method.
        server.config.put("isOpenChangePay", "1");
        start();
        enterGame(1);
        server.failCodes.put("tpp-change", 500);

        // When tpp-change fails, the SDK starts a store purchase instead; with no purchase queued,
        // the fake store reports it as canceled, and no dialog is shown.
        QuatetiaSDK.tppChange(gem());
        await(() -> events.size() == 2);

        assertEquals(List.of("start " + GEM, "failed User canceled the purchase."), events);
        assertEquals(null, dialog());
    }

    @Test
    public void tppMallOpensTheMallPage() throws Exception {
        start();

        QuatetiaSDK.tppMall("r1");
        await(() -> dialog() != null && dialog().isShowing());

        // The mall page is loaded from the server's /page/mall path.
        assertEquals(server.baseUrl() + "/page/mall", shadowOf(webView(dialog())).getLastLoadedUrl());
    }

    @Test
    public void productInfoMapGivesTheStorePrices() throws Exception {
        start();

        // the store's details are asked for once the product list has come (polled every 10 s)
        await(() -> {
            // Each poll moves the main looper's clock forward 10 seconds, so the periodic
            // product-list request runs without real waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            return QuatetiaSDK.getProductInfoMap() != null;
        });

        Map<String, Map<String, String>> prices = QuatetiaSDK.getProductInfoMap();
        // Amounts come from the store's micros: 990000 becomes "0.99", keyed by product id along
        // with the currency code.
        assertEquals(Map.of(GEM, Map.of("currencyCode", "USD", "amount", "0.99")), prices);
    }
}
