package app.util;

public interface CurrencyCallback {
    void onCurrency(String currencyCode, String amount);
}
