/*
 * Connects Google Play Billing to ConfigManager when the class is loaded, after recording
 * "google-play" as the store name. It registers a pay module under GoogleBilling.iabTypeName whose
 * methods delegate to the GoogleBilling singleton, a restore handler that restores orders, and a
 * lifecycle listener that queries unconsumed purchases on every resume. Only queryCurrency does
 * real work of its own: it turns the product price into a currency code and a decimal amount
 * string.
 */
package com.quatetia.gpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.android.billingclient.api.ProductDetails;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;

import app.util.ConfigManager;
import app.util.CurrencyCallback;
import app.util.LifecycleListener;
import app.util.LogUtil;
import app.util.PayModule;
import app.util.PrepaidPurchaseHandler;
import app.util.SpUtils;

import java.util.Map;

public class GpHandler {


    static {
        // This must stay equal to the value returned by getPayType below.
        SpUtils.putString("storeName","google-play");
        LogUtil.logLong("存入storeName：google-play");

        // 注册内购模块
        ConfigManager.getInstance().addPayModule(GoogleBilling.iabTypeName, new PayModule() {
            @Override
            public Map getProductInfoMap() {
                return GoogleBilling.getInstance().getProductInfos();
            }

            @Override
            public void initialize() {
                GoogleBilling.getInstance().connectBillingClient();
            }

            @Override
            public boolean isAvailable() {
                return GoogleBilling.getInstance().isBillingReady();
            }

            // attachActivity passes the activity to launchPurchase, while createOrder passes the
            // payment parameters to startPay; GoogleBilling decides how the two calls combine.
            @Override
            public void attachActivity(Activity activity) {
                GoogleBilling.getInstance().launchPurchase(activity);
            }

            @Override
            public void createOrder(final PaymentParam paymentParam) {
                GoogleBilling.getInstance().startPay(paymentParam);
            }

            @Override
            public String getPayType() {
                return "google-play";
            }


            @Override
            public void queryCurrency(String productId, final CurrencyCallback callback) {
               GoogleBilling.getInstance().getProductDetails(productId, new GoogleBilling.ProductDetailsCallback() {
                   @Override
                   public void onProductDetails(ProductDetails productDetails) {
                       // An unknown product reports empty currency and amount strings, so the
                       // callback always gets a result.
                       if(productDetails==null){
                           callback.onResult("","");
                           return;
                       }
                       try {
                           LogUtil.logLong(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                           // Prices arrive in micros, so dividing by 1000 twice gives units:
                           // 1990000 becomes "1.99", and 1000000 becomes "1.0". A product with no
                           // one-time offer details, such as a subscription, gives null here,
                           // throws, and falls back to empty strings below.
                           callback.onResult(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode(),
                                   String.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000.0/1000.0));
                       }catch (Exception e){
                           callback.onResult("","");
                       }

                   }
               });
            }

            @Override
            public void setListener(PaymentListener listener) {
                GoogleBilling.getInstance().setPaymentListener(listener);
            }

            // Play Billing reports purchase results through its own listener, so activity results
            // carry nothing for this module.
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        });

        ConfigManager.getInstance().addPrepaidPurchaseHandler(new PrepaidPurchaseHandler() {
            @Override
            public void onRestore() {
                GoogleBilling.getInstance().restoreOrders();
            }
        });

        ConfigManager.getInstance().addLifecycleListener(new LifecycleListener() {
            @Override
            public void onCreate(Context context) {

            }

            @Override
            public void onResume(Context context) {
                //恢复所有未消耗商品
                GoogleBilling.getInstance().queryUnconsumedPurchases();
            }

            @Override
            public void onStart(Context context) {

            }

            @Override
            public void onDestroy(Context context) {

            }
        });

    }
}
