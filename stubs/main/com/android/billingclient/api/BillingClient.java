// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 7.x): only the
// members the app calls. Play is not here, so a purchase comes back canceled (unpaid) unless a
// test's own call to payNextPurchases sets the next ones paid. The catalogue and the account's
// unconsumed purchases are kept here; listeners run on the main looper, as in the library.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Every client in the process shares one store: the catalogue, the owned purchases and the paid
 * count are static fields that only reset() clears. The library instead reads these from Play for
 * the signed-in account.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ConnectionState {
        public static final int CONNECTING = 1;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTED = 2;

    // The store's side: product id -> {price micros, currency}, the account's unconsumed
    // purchases by token, and how many coming purchases a test has paid for.
    private static final Map<String, Object[]> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> unconsumed = new LinkedHashMap<>();
    private static int paidPurchases;

    private final PurchasesUpdatedListener listener;
    private int connectionState = DISCONNECTED;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: puts a product in the store's catalogue (an in-app product). */
    public static void addProduct(String productId, long priceMicros, String currencyCode) {
        catalogue.put(productId, new Object[]{priceMicros, currencyCode});
    }

    /** Test hook: the next count purchase flows are paid instead of canceled. */
    public static void payNextPurchases(int count) {
        paidPurchases = count;
    }

    /** Test hook: the account owns a pre-registration reward (no order id, no profile id). */
    public static Purchase grantPreRegistrationReward(String productId) {
        Purchase reward = new Purchase(UUID.randomUUID().toString(), null, productId, null);
        unconsumed.put(reward.getPurchaseToken(), reward);
        return reward;
    }

    /** Test hook: empties the catalogue and the account and sets purchases unpaid again. */
    public static void reset() {
        catalogue.clear();
        unconsumed.clear();
        paidPurchases = 0;
    }

    /**
     * The context is ignored here. The library uses it to bind to the Play service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private PendingPurchasesParams pendingPurchasesParams;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            pendingPurchasesParams = params;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (pendingPurchasesParams == null || !pendingPurchasesParams.oneTimeProducts) {
                throw new IllegalArgumentException("Pending purchases for one-time products must be supported.");
            }
            return new BillingClient(listener);
        }
    }

    /**
     * Setup here always finishes with OK one main-looper turn later, and
     * onBillingServiceDisconnected is never called. The library can report errors such as
     * BILLING_UNAVAILABLE or a dropped service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        connectionState = ConnectionState.CONNECTING;
        post(() -> {
            connectionState = CONNECTED;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return connectionState == CONNECTED;
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
        BillingResult result = readyResult();
        List<ProductDetails> found = new ArrayList<>();
        if (isReady()) {
            for (QueryProductDetailsParams.Product product : params.products) {
                Object[] price = catalogue.get(product.productId);
                if (price != null && ProductType.INAPP.equals(product.productType)) {
                    found.add(new ProductDetails(product.productId, (Long) price[0], (String) price[1]));
                }
            }
        }
        post(() -> detailsListener.onProductDetailsResponse(result, found));
    }

    /**
     * The activity is ignored and no purchase screen appears. Only the first product in the params
     * is used, and the listener hears the outcome on a later main-looper turn.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return readyResult();
        }
        String productId = params.productDetailsParams.get(0).productDetails.getProductId();
        post(() -> {
            for (Purchase owned : unconsumed.values()) {
                if (owned.getProducts().contains(productId)) {
                    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned."), null);
                    return;
                }
            }
            if (paidPurchases <= 0) {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase."), null);
                return;
            }
            paidPurchases--;
            String orderId = "GPA." + UUID.randomUUID().toString().substring(0, 18).toUpperCase();
            Purchase purchase = new Purchase(UUID.randomUUID().toString(), orderId, productId, params.obfuscatedProfileId);
            unconsumed.put(purchase.getPurchaseToken(), purchase);
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        });
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
        BillingResult result = readyResult();
        List<Purchase> purchases = new ArrayList<>();
        if (isReady() && ProductType.INAPP.equals(params.productType)) {
            purchases.addAll(unconsumed.values());
        }
        post(() -> purchasesListener.onQueryPurchasesResponse(result, purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        BillingResult result = readyResult();
        if (isReady() && unconsumed.remove(params.purchaseToken) == null) {
            result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.");
        }
        BillingResult consumed = result;
        post(() -> consumeListener.onConsumeResponse(consumed, params.purchaseToken));
    }

    private BillingResult readyResult() {
        return isReady() ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service is disconnected.");
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
