/*
 * Single callback receiving a currency code and amount, both strings.
 */
package app.util;

public interface CurrencyCallback {
    void onResult(String currencyCode, String amount);
}
