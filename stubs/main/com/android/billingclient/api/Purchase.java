// Stand-in for Google Play Billing's Purchase (billing 7.x): the members the app calls; made by the
// BillingClient stand-in when a test has paid for a purchase.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private final String purchaseToken;
    private final String orderId;
    private final List<String> products;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String purchaseToken, String orderId, String productId, String obfuscatedProfileId) {
        this.purchaseToken = purchaseToken;
        this.orderId = orderId;
        this.products = Collections.singletonList(productId);
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedProfileId);
    }

    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public List<String> getProducts() {
        return products;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }
}
