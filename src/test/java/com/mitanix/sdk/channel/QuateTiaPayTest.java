/*
 * Runs purchases through the game's _pay command against a ChannelApiServer whose payMode and
 * config flags each test sets before startInGame. These settings pick the payment path: a direct
 * store purchase, a chooser between the store and web payment, or a channel page that either
 * reports the result itself or hands over to the store. Results are read from the OnPay callbacks
 * counted by onPays and from the server's trade-id and trade-tracking requests. They are also read
 * from the latest dialog's WebView, whose "java" JavaScript interface the tests call directly the
 * way page script would. api must be assigned before startInGame runs.
 */
package com.mitanix.sdk.channel;

import static com.mitanix.best.GameStartTest.lastCallback;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.android.billingclient.api.BillingClient;
import com.quatetia.gpay.GoogleBilling;
import com.quatetia.host.ChannelApiServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.host.AppHost;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.util.PaymentManager;
import app.util.SpUtils;
import app.util.WebPageDialog;

/** Payment as the game reaches it: _pay and the popups under the Unity calls. */
@RunWith(RobolectricTestRunner.class)
public class QuateTiaPayTest {
    /**
     * One fixed order used for every purchase: price 6 for productId com.pelsarix.gem60, bought by
     * role r1 at level 3.
     */
    private static final String PAY = "_pay {\"price\":6,\"goodId\":\"gem60\",\"productId\":\"com.pelsarix.gem60\","
            + "\"productName\":\"60 Gems\",\"productNumber\":\"1\",\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\"}";
    private AppHost host;
    private ChannelApiServer api;

    @After
    public void tearDown() {
        host.stop();
    }

    private void await(String what, BooleanSupplier done) throws Exception {
        host.await(what, 5000, done);
    }

    /**
     * Counts every OnPay message so far, so a test can wait for the result of its n-th purchase.
     */
    private static long onPays() {
        return UnityPlayer.messages.stream().filter(m -> m.contains("\"OnPay\"")).count();
    }

    /** The channel and billing ready, the SDK's OnInit given, the role in the game (pay mode set). */
    private void startInGame() throws Exception {
        // Billing has to be ready before _init. _startGame sets the role that the later _pay calls
        // use.
        host = AppHost.start("global", api);
        await("billing", () -> GoogleBilling.getInstance().isBillingReady());
        host.run("_init");
        host.run("_startGame {\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":\"3\"}");
        // Waits until PaymentManager holds the server's payMode and trackingOpenVersion is stored
        // as "2", so _pay runs after both values have arrived from the server.
        await("pay mode", () -> PaymentManager.getInstance().payMode == api.payMode
                && "2".equals(SpUtils.getString("trackingOpenVersion", "")));
    }

    /**
     * True when any trade-tracking request carries this tradeId and this trackingCustomerEvent
     * category. The server numbers trades T1, T2 in order within a test.
     */
    private boolean tracked(String tradeId, String category) {
        for (JSONObject tracking : api.requests("trade-tracking")) {
            if (tradeId.equals(ChannelApiServer.param(tracking, "tradeId"))
                    && category.equals(ChannelApiServer.param(tracking, "trackingCustomerEvent"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog's WebView is found by the resource name "webview" in the app's own package.
     */
    private WebView page() {
        return ShadowDialog.getLatestDialog().findViewById(host.activity.getResources()
                .getIdentifier("webview", "id", host.activity.getPackageName()));
    }

    @Test
    public void payBuysInTheStoreAndOnPayFollowsWhetherItWasPaid() throws Exception {
        api = ChannelApiServer.start();
        startInGame();

        host.run(PAY);
        await("OnPay", () -> onPays() == 1);
        // No paid purchase is queued, so the store purchase fails: code 1, and T1 is tracked as
        // "fail".
        assertEquals(1, lastCallback("OnPay").getInt("code"));
        await("the failed order", () -> tracked("T1", "fail"));
        // the order carries the store's own price, looked up once
        JSONObject tradeId = api.requests("trade-id").get(0);
        // price 6 is sent as "600", that is 6 × 100, while originalAmount and originalCurrencyCode
        // come from the store's product.
        assertEquals("600", ChannelApiServer.param(tradeId, "amount"));
        assertEquals("0.99", ChannelApiServer.param(tradeId, "originalAmount"));
        assertEquals("USD", ChannelApiServer.param(tradeId, "originalCurrencyCode"));
        // No tracking step may carry the currency-lookup error text.
        for (JSONObject tracking : api.requests("trade-tracking")) {
            assertFalse(ChannelApiServer.param(tracking, "data").startsWith("Failed to get currency code"));
        }

        // The next store purchase succeeds, so the second _pay gives code 0 and T2 is tracked as
        // "consumption".
        BillingClient.payNextPurchases(1);
        host.run(PAY);
        await("OnPay", () -> onPays() == 2);
        assertEquals(0, lastCallback("OnPay").getInt("code"));
        await("consumed", () -> tracked("T2", "consumption"));
    }

    @Test
    public void payModeTwoAsksAndOtherOpensTheWebPayment() throws Exception {
        api = ChannelApiServer.start();
        // payMode 2 together with isOpenTPayment "1" leads to the three-button chooser.
        api.payMode = 2;
        api.config.put("isOpenTPayment", "1");
        startInGame();

        host.run(PAY);
        // the chooser opens once the SDK server has made the order
        await("the chooser", () -> host.screen().toString().contains("#button1 \"Other\", #button3 \"Cancel\", #button2 \"Store\""));
        // button3 is Cancel, which reports code 1 at once, with no wait.
        host.run("click button3");
        assertEquals(1, onPays());
        assertEquals(1, lastCallback("OnPay").getInt("code"));

        host.run(PAY);
        await("the chooser", () -> host.screen().toString().contains("#button1 \"Other\""));
        // button1 is Other, which loads the server's /pay page for trade T1 in a dialog.
        host.run("click button1");
        await("the payment page", () -> (api.baseUrl() + "/pay?tradeId=T1").equals(page().getUrl()));
        assertEquals("com.pelsarix.gem60", api.orders.get("T1").optString("productId"));
        assertTrue(host.run("screen").contains("#webview \"" + api.baseUrl() + "/pay?tradeId=T1\""));
        // the page's script calls java.closeWindow()
        ((app.util.PaymentWebDialog) shadowOf(page()).getJavascriptInterface("java")).closeWindow();
        // Flushes the main looper so the closed page gives a second OnPay with code 1 and the
        // dialog is dismissed.
        host.idle();
        assertEquals(2, onPays());
        assertEquals(1, lastCallback("OnPay").getInt("code"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void changedPayShowsTheChannelsPageWhoseBridgeReportsOrBuysInTheStore() throws Exception {
        api = ChannelApiServer.start();
        // With isOpenChangePay "1", _pay shows the channel's page directly with no chooser, and
        // the tpp-change request carries level "3".
        api.config.put("isOpenChangePay", "1");
        startInGame();

        host.run(PAY);
        await("the page", () -> ShadowDialog.getLatestDialog() != null && (api.baseUrl() + "/pay?tradeId=T1").equals(page().getUrl()));
        assertEquals("3", ChannelApiServer.param(api.requests("tpp-change").get(0), "level"));
        ((WebPageDialog) shadowOf(page()).getJavascriptInterface("java")).webPayStatus(1);
        // webPayStatus(1) gives OnPay code 0 right away, with no wait.
        assertEquals(0, lastCallback("OnPay").getInt("code"));

        host.run(PAY);
        await("the page", () -> (api.baseUrl() + "/pay?tradeId=T2").equals(page().getUrl()));
        ((WebPageDialog) shadowOf(page()).getJavascriptInterface("java")).inAppPay();
        await("OnPay", () -> onPays() == 2);
        assertEquals(1, lastCallback("OnPay").getInt("code"));
        assertEquals("com.pelsarix.gem60", ChannelApiServer.param(api.requests("trade-id").get(0), "productId"));
    }

    @Test
    public void popUpWindowsShowTheListInTurnAndRefetchAnExpiredEntry() throws Exception {
        api = ChannelApiServer.start();
        // The expiry is compared in seconds: now plus 3600 keeps entry a valid, while "1000" puts
        // entry b long in the past.
        long future = System.currentTimeMillis() / 1000 + 3600;
        api.popups.put(new JSONObject().put("tag", "a").put("expire", String.valueOf(future)).put("url", api.baseUrl() + "/page/popup-a"));
        api.popups.put(new JSONObject().put("tag", "b").put("expire", "1000").put("url", api.baseUrl() + "/page/stale"));
        startInGame();

        host.run("_onClickUIToSDK {\"type\":\"QUATETIA_POP_UP_WINDOWS\",\"params\":\"3\"}");
        // Entry a is shown from its own url.
        await("the first popup", () -> ShadowDialog.getLatestDialog() != null && (api.baseUrl() + "/page/popup-a").equals(page().getUrl()));
        host.run("click btnBack");
        // The expired entry b is fetched again, so its page comes from the refetch and not from
        // /page/stale.
        await("the second popup", () -> (api.baseUrl() + "/page/popup-b").equals(page().getUrl()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        host.run("click btnBack");
        // The second btnBack ends the list, and the wait lets the dialog close.
        host.waitFor(300);

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("3", ChannelApiServer.param(api.requests("popup-list").get(0), "level"));
        JSONObject content = api.requests("popup-content").get(0);
        // The refetch names tag b with active "0".
        assertEquals("b", ChannelApiServer.param(content, "tag"));
        assertEquals("0", ChannelApiServer.param(content, "active"));
    }
}
