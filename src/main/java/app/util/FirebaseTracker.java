/*
 * Static helpers around Firebase Analytics. initAnalytics stores one shared instance, and logEvent
 * and logPurchase send through it only once it is set, so events logged before a successful init
 * are dropped without any error.
 */
package app.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public abstract class FirebaseTracker {
    public static FirebaseAnalytics analytics;

    /**
     * 初始化统计分析
     */
    public static void initAnalytics(Context context){
        try {
            analytics = FirebaseAnalytics.getInstance(context);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * 打点自定义事件
     * @param eventName 自定义事件名称
     * @param params 事件参数自定义
     */
    public static void logEvent(String eventName, Bundle params){
        // A null instance means initAnalytics was never called or its getInstance call threw, and
        // the event is then neither logged nor sent.
        if(analytics != null){
            LogUtil.logLong("firebase event upload: " + eventName + "---" + params);
            analytics.logEvent(eventName, params);
        }
    }

    /**
     * 上报购买事件
     * @param value 金额
     * @param currency 货币类型
     */
    public static void logPurchase(double value, String currency){
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
            // The amount is sent as text, e.g. 4.99 becomes "4.99" and 5 becomes "5.0".
            bundle.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(value));
            logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
