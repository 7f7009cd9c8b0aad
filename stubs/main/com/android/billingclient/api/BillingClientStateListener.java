// Stand-in for Google Play Billing's BillingClientStateListener (billing 7.x): the members the app calls.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
