/*
 * QuatetiaSdk.getProductInfoMap returns getProductInfoMap of whichever module
 * PaymentManager.getPayModule gives; the map is raw, so its key and value types are not checked.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;

import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.PaymentListener;

import java.util.Map;

/**
 * 商店支付模块，按 PaymentManager.StoreType 的名字注册。
 */
public interface PayModule {
    void initialize();

    boolean isAvailable();

    void setListener(PaymentListener listener);

    void attachActivity(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    String getPayType();

    void queryCurrency(String productId, CurrencyCallback callback);

    void createOrder(PaymentParam param);

    Map getProductInfoMap();
}
