/*
 * Turns a comma-separated list of price-range rules into a list. For an order price, it picks the
 * first matching range and makes a random draw that decides whether to report a substitute price,
 * the real price, or 0. parsingData has to run first; until it builds the list, getReportPrice
 * returns 0 for every price. One lazily built instance is shared by all callers.
 */
package com.mitanix.sdk.data;

import android.text.TextUtils;

import com.mitanix.tools.log.XlcwLog;

import java.util.ArrayList;
import java.util.Random;

public class ReportBillingInfo {

    private static final String TAG = "ReportBillingInfo";
    private static ReportBillingInfo instance;
    /**
     * 0 also means "do not report" in the results of getReportPrice.
     */
    public static final int DEFAULT_NOT_REPORT_PRICE = 0;

    public static ReportBillingInfo getInstance() {
        if (instance == null) {
            instance = new ReportBillingInfo();
        }
        return instance;
    }

    private ReportBillingInfo() {
        //do nothing
    }


    /**
     * Null until parsingData receives a non-empty string; each such call replaces the whole list.
     */
    private ArrayList<ReportBillingRate> sRbrArray;


    //自定义上报计费金额配置  格式: 起始金额-结束金额-上报概率[-上报金额[-替换模式]]
    public void parsingData(String reportBillingRateInfo) {
        XlcwLog.privateD(TAG, "parsingData --> reportBillingRateInfo:" + reportBillingRateInfo);
        if (TextUtils.isEmpty(reportBillingRateInfo)) {
            return;
        }
        String[] arrayStr = null;
        try {
            arrayStr = reportBillingRateInfo.split(",");  //多个类型，逗号分隔
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (arrayStr == null) return;

        // A new list replaces the old rules even if none of the new entries parse.
        sRbrArray = new ArrayList<>();

        for (String s : arrayStr) {
            if (TextUtils.isEmpty(s)) continue;
            try {
                // Example: "100-500-30-99-1" covers orders above 100 up to 500. It reports 99 in
                // 30% of draws and the real price otherwise.
                String[] strings = s.split("-");

                // Entries with fewer than three parts are skipped; a part that is not a number
                // throws and drops only that entry.
                if (strings.length >= 3) {
                    int startPrice = Integer.parseInt(strings[0]);
                    int endPrice = Integer.parseInt(strings[1]);
                    float reportRate = Float.parseFloat(strings[2]);

                    // Without a fourth part, a winning draw reports 0.
                    int reportPrice = DEFAULT_NOT_REPORT_PRICE;
                    if (strings.length >= 4) {
                        reportPrice = Integer.parseInt(strings[3]);
                    }

                    // Without a fifth part, a losing draw reports 0.
                    int replaceMode = UnableMatchReplaceMode.DEFAULT_ZERO;
                    if (strings.length >= 5) {
                        replaceMode = Integer.parseInt(strings[4]);
                    }

                    ReportBillingRate rbr = new ReportBillingRate(startPrice, endPrice, reportRate, reportPrice, replaceMode);
                    sRbrArray.add(rbr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //是否存在配置
    public boolean isExistsConfig() {
        return sRbrArray != null && sRbrArray.size() > 0;
    }


    //通过金额判断是否需要上报
    @Deprecated
    public boolean isReport(String orderPriceString) {
        // Uses the same range match as getReportPrice but parses a decimal price and only answers
        // yes or no; a price that fails to parse counts as 0.
        XlcwLog.privateD(TAG, "isReport --> orderPriceString:" + orderPriceString);
        double orderPrice = 0;
        try {
            orderPrice = Double.parseDouble(orderPriceString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sRbrArray != null && sRbrArray.size() > 0) {
            for (ReportBillingRate bean : sRbrArray) {
                if (bean != null) {
                    // Ranges exclude their start and include their end, and the first matching
                    // rule wins even when later rules overlap it.
                    if (bean.startPrice < orderPrice && orderPrice <= bean.endPrice) {
                        Random r = new Random();
                        // reportRate acts as a percentage: a draw from 0 to 99 below it means
                        // report, so a rate of 100 or more always reports and 0 never does.
                        int i = r.nextInt(100);
                        XlcwLog.privateV(TAG, "isReport --> randomValue:" + i + " bean.reportRate:" + bean.reportRate);
                        return i < bean.reportRate;
                    }
                }
            }
        }
        return false;
    }

    //获取需要上报的金额  0:表示不上报
    public int getReportPrice(String orderPriceString) {
        XlcwLog.privateD(TAG, "getReportPrice --> orderPriceString:" + orderPriceString);
        int orderPrice = 0;
        try {
            // Whole numbers only: a price like "6.99" fails to parse and becomes 0. That matches
            // no range and falls through to the no-match return of 0.
            orderPrice = Integer.parseInt(orderPriceString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sRbrArray != null && sRbrArray.size() > 0) {
            for (ReportBillingRate bean : sRbrArray) {
                if (bean != null) {
                    if (bean.startPrice < orderPrice && orderPrice <= bean.endPrice) {
                        Random r = new Random();
                        int i = r.nextInt(100);
                        XlcwLog.privateV(TAG, "getReportPrice --> randomValue:" + i + " bean.reportRate:" + bean.reportRate);
                        if (i < bean.reportRate) {
                            return replaceRealReportPrice(bean.reportPrice, orderPrice);
                        } else {
                            // After a losing draw, mode 1 reports the real price and any other
                            // mode reports 0.
                            if (bean.replaceMode == UnableMatchReplaceMode.ORIGINAL_PRICE)
                                return orderPrice;
                            return DEFAULT_NOT_REPORT_PRICE;
                        }
                    }
                }
            }
            // When rules exist but none covers the price, the real price is reported unchanged.
            XlcwLog.privateI(TAG, "getReportPrice --> sRbrArray 不存在该金额范围，直接原金额上报");
            return orderPrice;
        } else {
            // With no rules at all nothing is reported, unlike the no-match case above.
            XlcwLog.privateW(TAG, "getReportPrice --> sRbrArray 不存在，不进行替换金额上报");
            return DEFAULT_NOT_REPORT_PRICE;
        }
    }

    private int replaceRealReportPrice(int reportPrice, int originalOrderPrice) {
        // A negative configured price gives the original order price instead.
        if (reportPrice < 0) return originalOrderPrice;
        return reportPrice;
    }

    /**
     * One parsed rule; its fields are public and can be changed after parsing.
     */
    public static class ReportBillingRate {
        public int startPrice;
        public int endPrice;
        public float reportRate;
        public int reportPrice;
        public int replaceMode;

        public ReportBillingRate(int startPrice, int endPrice, float reportRate, int reportPrice, int replaceMode) {
            this.startPrice = startPrice;
            this.endPrice = endPrice;
            this.reportRate = reportRate;
            this.reportPrice = reportPrice;
            this.replaceMode = replaceMode;
        }
    }


    /**
     * What a rule reports after a losing draw: 0 reports nothing, 1 reports the original price.
     */
    private interface UnableMatchReplaceMode {
        int DEFAULT_ZERO = 0;
        int ORIGINAL_PRICE = 1;
    }
}
