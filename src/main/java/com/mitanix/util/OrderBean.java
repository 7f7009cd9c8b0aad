/*
 * Holds the parsed create-order response. With no setters, only reflective JSON parsing can fill
 * it, and status starts at 1 so a missing status counts as failure.
 */
package com.mitanix.util;

/**
 * 创建订单的响应: {"status", "message", "data": {"order_id", "sign"}}, status 0 为成功。
 */
public class OrderBean {
    private int status = 1;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String order_id;
        private String sign;

        public String getOrder_id() {
            return order_id;
        }

        public String getSign() {
            return sign;
        }
    }
}
