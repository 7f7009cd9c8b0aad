package com.quatetia.gpay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.network.HttpRequest;
import com.quatetia.sdk.network.HttpRequestFactory;
import com.quatetia.sdk.util.EncryptUtil;
import com.quatetia.sdk.util.UtilActivity;
import com.google.gson.reflect.TypeToken;

import app.util.SpUtils;
import app.util.PaymentManager;
import app.util.JsonUtils;
import app.util.ThreadUtil;
import app.util.LogUtil;
import app.util.ResourceUtil;
import app.util.ActivityTracker;
import app.util.HttpCallback;
import app.util.SdkController;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleBilling {
    /**
     * Channel name taken from the enum constant's name(), so it always matches the GoogleIab
     * constant as written.
     */
    public static final String iabTypeName = UtilActivity.PaymentChannel.GoogleIab.name();

    /**
     * Product id to Boolean, true while a purchase of that product is under way; isPurchasing
     * reads any true value as busy.
     */
    public final HashMap purchaseStates = new HashMap();
    public BillingClient billingClient;
    public PaymentParam currentParam;
    /**
     * Product id to a map holding "currencyCode" and "amount" strings, filled only for products
     * that have a one-time purchase offer.
     */
    public final Map productInfos = new HashMap();
    /**
     * Cache of ProductDetails by product id, filled by the bulk query and by
     * queryProductDetailsById, and read when launching a flow or pricing an order.
     */
    public final Map productDetailsMap = new HashMap();
    /**
     * Response code of the last setup failure that was reported; -100 matches no real code, so the
     * first failure is always reported.
     */
    public int setupErrorCode = -100;
    public PaymentListener paymentListener;

    public final BillingClientStateListener billingStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingServiceDisconnected() {
            // Reconnects after 10 seconds, and only if the client is still DISCONNECTED (0) or
            // CLOSED (3); a client already CONNECTING or CONNECTED is left alone.
            LogUtil.logLong("Google IAB connection cut down, tried to reconnect");
            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    if (billingClient.getConnectionState() == 0 || billingClient.getConnectionState() == 3) {
                        billingClient.startConnection(billingStateListener);
                    }
                }
            }, 10);
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            // On a working connection, pending purchases are checked first and then the product
            // list is fetched; both calls are asynchronous.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                LogUtil.logLong("Setup Google IAB success");
                queryUnconsumedPurchases();
                queryProductDetails();
            } else {
                LogUtil.logLong("Setup Google IAB failure " + billingResult.getDebugMessage());
                // These two codes mean billing cannot work on this device, so they end the
                // handling without any report or log request.
                if (BillingResponseCode.FEATURE_NOT_SUPPORTED == billingResult.getResponseCode()
                        || BillingResponseCode.BILLING_UNAVAILABLE == billingResult.getResponseCode()) {
                    return;
                }
                if (billingClient.getConnectionState() == BillingClient.ConnectionState.CONNECTING) {
                    return;
                }
                // Repeated failures with the same code are reported once: if codes 3, 3 and 6
                // arrive in that order, the first 3 and the 6 are reported and the second 3 is
                // skipped.
                if (setupErrorCode == billingResult.getResponseCode()) {
                    return;
                }
                if (paymentListener != null) {
                    paymentListener.setupHelperFailed(billingResult.getDebugMessage());
                }
                HttpRequestFactory.loggerRequest(PaymentManager.sessionId,
                        "billing_client_init_failure: " + billingResult.getResponseCode() + "," + billingResult.getDebugMessage(), "google-play").start();
                setupErrorCode = billingResult.getResponseCode();
            }
        }
    };
    public final PurchasesUpdatedListener purchaseUpdateListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List list) {
            // Any non-OK result clears the busy flag for the current product and tells the
            // listener, before the branches below also send a fail request to the server.
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                if (currentParam == null) {
                    return;
                }
                purchaseStates.put(currentParam.getProductId(), false);
                if (paymentListener != null) {
                    paymentListener.paymentFailed(billingResult.getDebugMessage());
                }
            }
            // Each returned purchase is matched to its cached order and verified. An OK result
            // with a null list matches neither this branch nor ITEM_ALREADY_OWNED, so it ends in
            // the last branch.
            if (billingResult.getResponseCode() == BillingResponseCode.OK && null != list) {
                for (Purchase purchase : (List<Purchase>) list) {
                    validatePurchase(purchase);
                }
            } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED && currentParam != null) {
                // When the item is already owned, the purchase is fetched again so it can be
                // validated and consumed, which frees the product for buying again.
                HttpRequestFactory.failRequest(currentParam.getOrderId(),
                        billingResult.getDebugMessage(), "google-play").start();
                queryUnconsumedPurchases();
            } else {
                if (currentParam != null) {
                    HttpRequestFactory.failRequest(currentParam.getOrderId(),
                            billingResult.getDebugMessage(), "google-play").start();
                }
                LogUtil.logLong(String.format("Purchase update error code : %d, msg: %s", billingResult.getResponseCode(), billingResult.getDebugMessage()));
            }
        }
    };
    public final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            // The order is looked up by purchase token, which validatePurchase, validatePurchases
            // or restoreOrders stored on it before consuming.
            PaymentParam paymentParam = findOrderByToken(purchaseToken);
            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                if (paymentParam != null) {
                    LogUtil.logLong("Successfully consumed " + paymentParam.getOrderId());
                    removeOrder(paymentParam.getOrderId());
                    // Only pre-registration orders have an empty order id. They fire a gift event
                    // and return here, so the purchaseStates reset at the end of this method is
                    // skipped for them.
                    if (TextUtils.isEmpty(paymentParam.getOrderId())) {
                        HashMap map = new HashMap();
                        map.put("gift", "pre-register");
                        SdkController.getInstance().trackEvent("gift", map);
                        return;
                    } else {
                        // The Play price from product details is preferred. If it was never set,
                        // parseDouble throws and the order's own amount and currency are tracked
                        // instead.
                        try {
                            SdkController.getInstance().trackPurchase(Double.parseDouble(paymentParam.getOriginalAmount()), paymentParam.getOriginalCurrencyCode());
                        } catch (Exception e) {
                            e.printStackTrace();
                            SdkController.getInstance().trackPurchase(Double.parseDouble(paymentParam.getAmount()), paymentParam.getCurrencyCode());
                        }
                        HttpRequestFactory.consumptionRequest(paymentParam.getOrderId(), paymentParam.toJSON().toString(), "google-play").start();
                    }
                }
            } else {
                if (paymentListener != null) {
                    paymentListener.paymentFailed(billingResult.getDebugMessage());
                }
                if (paymentParam != null) {
                    HttpRequestFactory.failRequest(paymentParam.getOrderId(),
                            "Consuming failed, " + billingResult.getDebugMessage(), "google-play").start();
                }
            }
            // Runs after both a successful and a failed consumption, clearing the busy flag of
            // whatever purchase is current.
            if (currentParam != null) {
                purchaseStates.put(currentParam.getProductId(), false);
            }
        }
    };
    /**
     * Pre-registration reward with no matching cached order, held until restoreOrders can attach
     * it to an order.
     */
    public Purchase pendingPurchase;

    public GoogleBilling() {
    }

    /**
     * The instance is created when SingletonHolder is first loaded, which happens on the first
     * call here.
     */
    public static GoogleBilling getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * False before connectBillingClient has run and while the connection is down.
     */
    public boolean isBillingReady() {
        return billingClient != null && billingClient.isReady();
    }

    public final void queryProductDetails() {

        // Polls every 10 s (ThreadUtil counts seconds) until the product id list has been filled in
        // elsewhere. Details are queried only once ids exist.
        if (PaymentManager.getInstance().getProductList().isEmpty()) {
            ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    queryProductDetails();
                }
            }, 10);
            return;
        }
        List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();

        // One INAPP product entry is built per id; an id whose builder throws is silently left out
        // of the query.
        for (String sku : (List<String>) PaymentManager.getInstance().getProductList()) {
            try {
                skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(sku).setProductType(BillingClient.ProductType.INAPP).build());
            }catch (Exception ignore){}

        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(skuList)
                        .build();

        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(
                            BillingResult billingResult,
                            List<ProductDetails> productDetailsList) {
                        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                            LogUtil.logLong("Querying product detail info failure:" + billingResult.getDebugMessage());
                            return;
                        }
                        if (productDetailsList.isEmpty()) {
                            LogUtil.logLong("Querying product detail info list is empty");
                            return;
                        }
                        // Process the result.
                        for (ProductDetails productDetailsItem : productDetailsList) {
                            // Details are cached for every returned product, including those
                            // without a one-time offer, which are skipped below for pricing.
                            productDetailsMap.put(productDetailsItem.getProductId(), productDetailsItem);
                            Map productInfo = new HashMap();
                            if (productDetailsItem.getOneTimePurchaseOfferDetails() == null)
                                continue;
                            productInfo.put("currencyCode", productDetailsItem.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            LogUtil.logLong(productDetailsItem.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                            // Play reports prices in micros; for example 1990000 divided by 1000
                            // twice gives 1.99, stored as the string "1.99".
                            productInfo.put("amount", String.valueOf(Double.valueOf(productDetailsItem.getOneTimePurchaseOfferDetails().getPriceAmountMicros()) / 1000d / 1000d));
                            productInfos.put(productDetailsItem.getProductId(), productInfo);
                        }
                    }
                }
        );
    }


    /**
     * Builds a new client each time it is called, with pending purchases allowed for one-time
     * products and purchase updates sent to purchaseUpdateListener. The methods that use
     * billingClient, except the guarded ones, expect this to have run.
     */
    public void connectBillingClient() {
        billingClient = BillingClient.newBuilder(ActivityTracker.getAppContext())
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(purchaseUpdateListener)
                .build();
        billingClient.startConnection(billingStateListener);
    }

    /**
     * Returns null rather than an empty map while no prices have been loaded.
     */
    public Map getProductInfos() {
        if (productInfos.isEmpty())
            return null;
        return productInfos;
    }

    // Passes the cached details or queries them; the callback gets null when that throws
    public void getProductDetails(String productId, ProductDetailsCallback callback) {
        ProductDetails productDetails = (ProductDetails) productDetailsMap.get(productId);
        try {
            if (productDetails != null) {
                callback.onProductDetails(productDetails);
            } else {
                queryProductDetailsById(productId, callback);
            }
        } catch (Exception ignored) {
            callback.onProductDetails(null);
        }
    }

    /**
     * Reads the whole stored list on every call, so each caller works on its own fresh copy and
     * must save it back to keep changes. Callers treat a null result as no orders.
     */
    public final List loadOrders() {
        String json = SpUtils.getString("gOrders", null);

        Type type = new TypeToken<List<PaymentParam>>() {
        }.getType();
        return JsonUtils.fromJson(json, type);
    }

    /**
     * Returns the first order whose token equals the given one, or null when the token is empty or
     * nothing is stored.
     */
    public final PaymentParam findOrderByToken(String token) {
        List orders = loadOrders();
        if (null == orders || TextUtils.isEmpty(token)) {
            return null;
        }
        for (PaymentParam order : (List<PaymentParam>) orders) {
            if (token.equals(order.getToken())) {
                return order;
            }
        }
        return null;
    }

    /**
     * Attaches a waiting pre-registration purchase to a stored order and sends it for
     * verification. A placeholder order with id "pre-registration_order" is saved first and is
     * kept from then on.
     */
    public void restoreOrders() {


        // Stops if the waiting purchase's token is already on a stored order, so the same reward
        // is not verified twice.
        if (null != pendingPurchase && null != findOrderByToken(pendingPurchase.getPurchaseToken())) {
            LogUtil.logLong("有缓存补单信息，不允许主动调用验证消费");
            return;
        }
        PaymentParam preOrder = findOrderById("pre-registration_order");
        if (preOrder == null) {
            // Placeholder built with amount "0" in USD, passed through PaymentManager.fillAccount,
            // then given a fixed id so later calls find it.
            preOrder = PaymentManager.fillAccount(new PaymentParam("", "0", "USD", ""));
            preOrder.setOrderId("pre-registration_order");
            saveOrder(preOrder);
            LogUtil.logLong("第一次创角色，缓存首位创角色信息");
            if (null != pendingPurchase) {
                preOrder.setProductId(pendingPurchase.getProducts().get(0));
                preOrder.setExtra(pendingPurchase.getProducts().get(0));
                // The empty order id makes findOrderById return null in saveOrder, so this filled
                // copy is appended as a new entry and the placeholder stays stored. The consume
                // listener relies on the empty id to recognise a gift.
                preOrder.setOrderId("");
                preOrder.setToken(pendingPurchase.getPurchaseToken());
                preOrder.setPayload("");
                // The transaction id is "gift" followed by the MD5 of the purchase token, so the
                // same token always gives the same id.
                preOrder.setTransactionId("gift" + EncryptUtil.md5(pendingPurchase.getPurchaseToken()));
                validateWithServer(pendingPurchase, preOrder, "true");
                saveOrder(preOrder);
                LogUtil.logLong("第一次创角色并验证消费奖励， 缓存补单信息");
            } else {
                LogUtil.logLong("第一次创角色，没有订单消费奖励， 已缓存补单信息");
            }
        } else {
            LogUtil.logLong("第n次创角色，根据是否有订单来验证消费奖励");
            // Same filling as the first-time branch, applied to the loaded placeholder; with no
            // waiting purchase, nothing is done.
            if (null != pendingPurchase) {
                preOrder.setProductId(pendingPurchase.getProducts().get(0));
                preOrder.setExtra(pendingPurchase.getProducts().get(0));
                preOrder.setOrderId("");
                preOrder.setToken(pendingPurchase.getPurchaseToken());
                preOrder.setPayload("");
                preOrder.setTransactionId("gift" + EncryptUtil.md5(pendingPurchase.getPurchaseToken()));
                validateWithServer(pendingPurchase, preOrder, "true");
                saveOrder(preOrder);
                LogUtil.logLong("第n次创角色，收到奖励订单。验证消费奖励，缓存补单信息");
            }
            LogUtil.logLong("第n次创角色，验证消费奖励finish");
        }
    }


    /**
     * Removes only the first entry with a matching id and writes the list back only when an entry
     * was removed.
     */
    public final void removeOrder(String orderId) {
        List orders = loadOrders();
        if (null == orders) {
            return;
        }
        for (int i = 0; i < orders.size(); ++i) {
            if (orderId.equals(((PaymentParam) orders.get(i)).getOrderId())) {
                orders.remove(i);
                String ordersJson = JsonUtils.toJson(orders);
                SpUtils.putString("gOrders", ordersJson);
                return;
            }
        }
    }

    public void setPaymentListener(PaymentListener listener) {
        paymentListener = listener;
    }

    /**
     * Answers for all products at once: true when any product is flagged in progress, whatever sku
     * is passed.
     */
    public final Boolean isPurchasing(String sku) {
        if (null != purchaseStates) {
            return purchaseStates.containsValue(true);
        }
        return false;
    }

    public final void validatePurchase(Purchase purchase) {
        String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();

        PaymentParam order = findOrderById(orderId);
        if (null == order) {
            LogUtil.logLong("Cached order " + orderId + " is not found");
            HttpRequestFactory.failRequest(purchase.getAccountIdentifiers().getObfuscatedProfileId(), "Cached order is not found", "google-play").start();
            // Without a cached order, the purchase is still accepted if it is for the product
            // currently being bought, in which case currentParam stands in for the order.
            if (currentParam == null || !purchase.getProducts().contains(currentParam.getProductId())) {
                if (null != paymentListener) {
                    paymentListener.paymentFailed("Cached order " + orderId + " is not found");
                }
                return;
            } else {
                order = currentParam;
            }

        }
        // Records the price Play charged, in micros divided down, as the order's original amount
        // and currency.
        ProductDetails productDetails = (ProductDetails) productDetailsMap.get(order.getProductId());
        if (productDetails != null) {
            order.setOriginalCurrencyCode(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            LogUtil.logLong(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
            order.setOriginalAmount(String.valueOf(Double.valueOf(productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros()) / 1000d / 1000d));
        }
        // State 2 is PENDING. The order is marked pending, and validateWithServer then stops
        // before calling the server.
        if (purchase.getPurchaseState() == 2) {
            order.setIsPending("true");
        }
        order.setToken(purchase.getPurchaseToken());
        order.setPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
        order.setTransactionId(purchase.getOrderId());
        saveOrder(order);
        // "true" asks the server verification to consume. The success request below is sent right
        // after, whether or not verification has started or succeeded.
        validateWithServer(purchase, order, "true");
        HttpRequestFactory.successRequest(orderId,
                order.toJSON().toString(), "google-play").start();
    }

    /**
     * Returns null for an empty id, so orders saved with an empty id can only be found by token.
     */
    public final PaymentParam findOrderById(String orderId) {
        List orders = loadOrders();
        if (null == orders || TextUtils.isEmpty(orderId)) {
            return null;
        }
        for (PaymentParam order : (List<PaymentParam>) orders) {
            if (orderId.equals(order.getOrderId())) {
                return order;
            }
        }
        return null;
    }

    /**
     * Asynchronously asks the server to verify the purchase; needConsume is passed through to the
     * request unchanged.
     */
    public final void validateWithServer(Purchase purchase, PaymentParam order, String needConsume) {

        // A purchase that is not PURCHASED, such as one still PENDING, is reported as success only
        // while a purchase is current, and a pending-payment toast is shown about a second later.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (currentParam != null && null != paymentListener) {
                paymentListener.paymentSuccess(order.getProductId());
                ThreadUtil.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityTracker.getAppContext(), ResourceUtil.getString(ActivityTracker.getAppContext(), "quatetia_payment_pending"), Toast.LENGTH_SHORT).show();
                    }
                }, 1);
            }
            purchaseStates.put(order.getProductId(), false);
            LogUtil.logLong(String.format("Can not validate purchase which is not in right state: %d", purchase.getPurchaseState()));
            return;
        }

        // The order id is set as the request cookie, and the order and purchase are captured for
        // the callback.
        HttpRequest request = HttpRequestFactory.googlePlayVerifyRequest(order, needConsume);
        final PaymentParam param = order;
        request.setCookie(order.getOrderId());
        final Purchase p = purchase;
        request.setCallback(new HttpCallback() {
            @Override
            public void onStart(HttpRequest request) {
                LogUtil.logLong("start validating purchase " + param.getOrderId());
            }

            @Override
            public void onSuccess(HttpRequest request, JSONObject data) {
                int resultCode = data.optInt("resultCode");
                // Either of these two result codes counts as verified. The purchase is then
                // consumed, and consumeListener finishes the bookkeeping.
                if (resultCode == 200 || resultCode == 40006) {
                    LogUtil.logLong("Order " + param.getOrderId() + ", payment validate successs");
                    consumePurchase(p);
                    if (null != paymentListener) {
                        paymentListener.paymentSuccess(param.getProductId());
                    }

                    PaymentManager.getInstance().trackSumAmountEvents(data);
                } else {
                    LogUtil.logLong("Order " + param.getOrderId() + ", payment validate failure");
                    if (null != paymentListener) {
                        paymentListener.paymentFailed("Validation error code " + resultCode);
                    }
                    onValidationFailed("Validation error code " + resultCode);
                }
            }

            @Override
            public void onError(HttpRequest request, Exception e) {
                LogUtil.logLong("Order " + param.getOrderId() + ", payment validate failure");
                if (null != paymentListener) {
                    paymentListener.paymentFailed(e.getLocalizedMessage());
                }
                onValidationFailed(e.getLocalizedMessage());
            }

            // Clears the busy flag and sends the order JSON with the failure reason to the server.
            public final void onValidationFailed(String reason) {
                purchaseStates.put(param.getProductId(), false);
                HttpRequestFactory.failRequest(param.getOrderId(),
                        param.toJSON().toString() + ", validation failed, " + reason, "google-play").start();
            }
        });
        request.start();
    }

    /**
     * Replaces any stored order with the same id and appends the given one, so an updated order
     * moves to the end of the list. Orders with an empty id are always appended.
     */
    public final void saveOrder(PaymentParam order) {
        List orders = loadOrders();
        if (null == orders) {
            orders = new ArrayList();
        }
        // findOrderById loads the list separately, so it only tells whether an entry with this id
        // exists.
        PaymentParam result = findOrderById(order.getOrderId());
        if (!orders.isEmpty() && result != null) {
            // result comes from its own load of the cache: drop this list's entry with the same id
            orders.removeIf(o -> result.getOrderId().equals(((PaymentParam) o).getOrderId()));
        }
        orders.add(order);
        SpUtils.putString("gOrders", JsonUtils.toJson(orders));
    }

    /**
     * Only PURCHASED purchases are consumed. Otherwise the busy flag is cleared and the listener
     * is told, but only while a purchase is current.
     */
    public final void consumePurchase(final Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            if (currentParam != null) {
                purchaseStates.put(currentParam.getProductId(), false);
            }
            if (paymentListener != null && currentParam != null) {
                paymentListener.paymentFailed("Can not consumed purchase which is not in right state");
            }
            LogUtil.logLong(String.format("Can not consumed purchase which is not in right state: %d", purchase.getPurchaseState()));
            return;
        }

        // The consume call is posted to the main thread, and its result arrives in
        // consumeListener.
        ThreadUtil.runOnMainThread(() -> {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeParams, consumeListener);
        });
    }

    /**
     * Handles purchases found by the unconsumed-purchase check; all server verifications made here
     * pass "false" for needConsume.
     */
    public final void validatePurchases(List purchases) {
        for (Purchase purchase : (List<Purchase>) purchases) {
            String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
            // A purchase with both an order id in the profile field and a Play order id is treated
            // as a normal order; any other purchase is treated as a pre-registration reward.
            if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(purchase.getOrderId())) {
                PaymentParam order = findOrderById(orderId);
                if (null == order) {
                    LogUtil.logLong("Cached order " + orderId + " is not found");
                    // A purchase with no matching cached order is consumed directly, without
                    // server verification.
                    consumePurchase(purchase);
                    continue;
                }
                order.setToken(purchase.getPurchaseToken());
                order.setPayload(purchase.getAccountIdentifiers().getObfuscatedProfileId());
                order.setTransactionId(purchase.getOrderId());
                saveOrder(order);
                validateWithServer(purchase, order, "false");
            } else {
                LogUtil.logLong("Got Pre-registration reward");
                PaymentParam order = findOrderByToken(purchase.getPurchaseToken());
                if (null == order) {
                    LogUtil.logLong("do not validate Pre-registration reward, wait util role created");
                    // Only the last such purchase is kept, and the server is told about it through
                    // a pre-activate request whose exceptions are ignored.
                    pendingPurchase = purchase;
                    try {
                        HttpRequestFactory.preActivateRequest(purchase.getProducts().get(0), pendingPurchase.getPurchaseToken()).start();
                    }catch (Exception ignored){}

                } else {
                    LogUtil.logLong("Start validate Pre-registration reward");
                    validateWithServer(purchase, order, "false");
                }
            }
        }
    }

    /**
     * Returns at once while any purchase is in progress. Otherwise it marks the product busy,
     * makes the order current and saves it, so that validatePurchase can find it once Play reports
     * the purchase.
     */
    public void startPay(PaymentParam paymentParam) {
        if (isPurchasing(paymentParam.getProductId())) {
            return;
        }
        purchaseStates.put(paymentParam.getProductId(), true);
        currentParam = paymentParam;
        Activity activity = ActivityTracker.getTopActivity();
        saveOrder(currentParam);

        launchPurchase(activity);

        HttpRequestFactory.loggerRequest(paymentParam.getOrderId(), "czStart", "google-play").start();
    }

    /**
     * Uses cached details when present. Otherwise it queries them and starts the flow from the
     * callback, and the miss is logged to the server either way.
     */
    public void launchPurchase(Activity activity) {
        ProductDetails productDetails = (ProductDetails) this.productDetailsMap.get(currentParam.getProductId());
        if (productDetails == null) {
            // The callback reads currentParam when the query returns, not when it was started.
            queryProductDetailsById(currentParam.getProductId(), new ProductDetailsCallback() {
                @Override
                public void onProductDetails(ProductDetails productDetails) {
                    // null: queryProductDetailsById has already reported the failure
                    if (productDetails != null) startBillingFlow(activity, currentParam.getProductId(), productDetails);
                }
            });
            LogUtil.logLong("Not found target SKU detail before starting billing flow");
            if (null != currentParam) {
                HttpRequestFactory.loggerRequest(currentParam.getOrderId(), "Not found target SKU detail before starting billing flow", "google-play").start();
            }
            return;
        }
        startBillingFlow(activity, currentParam.getProductId(), productDetails);
    }


    public final void startBillingFlow(Activity activity, String productId, ProductDetails productDetails) {
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()))
                .setObfuscatedAccountId(SdkController.getInstance().getAccountId())
                .setObfuscatedProfileId(currentParam.getOrderId())
                .build();
        // Only a failure to open the flow is handled here; the outcome of the purchase arrives
        // later in purchaseUpdateListener.
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        if (result.getResponseCode() != BillingResponseCode.OK) {
            LogUtil.logLong("Error occurred when starting billing flow, " + result.getDebugMessage());
            if (null != paymentListener) {
                paymentListener.paymentFailed("Error occurred when starting billing flow, " + result.getDebugMessage());
            }
            purchaseStates.put(productId, false);
            HttpRequestFactory.loggerRequest(currentParam.getOrderId(), "Error occurred when starting billing flow, " + result.getDebugMessage(), "google-play").start();
        }
    }

    /**
     * Queries a single INAPP product. The callback is called only for an OK response, and gets
     * null when the product is missing from it.
     */
    public final void queryProductDetailsById(String productId, ProductDetailsCallback callback) {
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                Collections.singletonList(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(BillingClient.ProductType.INAPP)
                                                .build()))
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new com.android.billingclient.api.ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult result, List productDetailsList) {
                // Both failure branches report to the listener and clear the busy flag without
                // calling the callback.
                if (result.getResponseCode() == BillingResponseCode.FEATURE_NOT_SUPPORTED) {
                    Log.e("Quatetia", "IAB Feature not supported ");
                    if (null != currentParam) {
                        HttpRequestFactory.loggerRequest(currentParam.getOrderId(), "IAB Feature not supported ", "google-play").start();
                    }
                    if (null != paymentListener) {
                        paymentListener.paymentFailed("IAB Feature not supported ");
                    }
                    purchaseStates.put(productId, false);
                    return;
                }
                if (result.getResponseCode() != BillingResponseCode.OK) {
                    LogUtil.logLong("Querying product detail info failure before launching billing flow again: " + result.getResponseCode());
                    if (null != currentParam) {
                        HttpRequestFactory.loggerRequest(currentParam.getOrderId(), "Querying product detail info failure again before launching billing flow_" + result.getDebugMessage(), "google-play").start();
                    }
                    if (null != paymentListener) {
                        paymentListener.paymentFailed("Querying product detail info failure before launching billing flow again");
                    }
                    purchaseStates.put(productId, false);
                    return;
                }
                // Picks the first returned entry whose id matches the requested one.
                ProductDetails productDetails = null;
                Iterator<ProductDetails> it = productDetailsList.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    ProductDetails candidate = it.next();
                    if (productId.equals(candidate.getProductId())) {
                        productDetails = candidate;
                        break;
                    }
                }
                // The callback runs before the details are cached and before the missing-product
                // failure is reported below.
                callback.onProductDetails(productDetails);
                if (productDetails == null) {
                    LogUtil.logLong("Not found target SKU detail before starting billing flow");
                    if (null != currentParam) {
                        HttpRequestFactory.loggerRequest(currentParam.getOrderId(), "Not found target SKU detail before starting billing flow", "google-play").start();
                    }
                    if (null != paymentListener) {
                        paymentListener.paymentFailed("Not found target SKU detail before starting billing flow");
                    }
                    purchaseStates.put(productId, false);
                    return;
                }
                // Cached only when found, so a later launch for this product skips the query.
                productDetailsMap.put(productId, productDetails);
            }
        });


    }

    /**
     * Holder class whose static field creates the shared instance when the class is first loaded.
     */
    public abstract static class SingletonHolder {
        public static final GoogleBilling instance = new GoogleBilling();
    }

    /**
     * Set while an unconsumed-purchase query is in flight, so that overlapping queries are
     * skipped.
     */
    public boolean checkingPurchases = false;

    public void queryUnconsumedPurchases() {
        // Skipped when the client is missing or not ready, while a check is already running, or
        // while any purchase is in progress.
        if (billingClient == null || !billingClient.isReady() || checkingPurchases || isPurchasing("")) {
            return;
        }
        checkingPurchases = true;

        LogUtil.logLong("Checking unconsumed purchases");
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
                // Only a non-empty OK result is processed; the flag is cleared for every response
                // so the next check can run.
                if (billingResult.getResponseCode() == BillingResponseCode.OK && list.size() > 0) {
                    validatePurchases(list);
                }
                checkingPurchases = false;
            }
        });
    }


    /**
     * Receives product details, or null when the lookup found nothing or threw.
     */
    public interface ProductDetailsCallback {
        void onProductDetails(ProductDetails productDetails);
    }
}
