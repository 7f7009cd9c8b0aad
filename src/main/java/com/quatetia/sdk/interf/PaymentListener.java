package com.quatetia.sdk.interf;

/**
 * Reports payment progress: helper setup failure, start, failure or success per product, and any
 * other finish.
 */
public interface PaymentListener {
    void setupHelperFailed(String errorMessage);

    void paymentStart(String productId);

    void paymentFailed(String errorMessage);

    void paymentSuccess(String productId);

    void otherPaymentFinish();
}
