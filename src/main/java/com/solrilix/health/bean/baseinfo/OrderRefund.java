/*
 * Read-only holder for a refund: four private text fields with getters but no setters or
 * constructor. They stay null unless set reflectively.
 */
package com.solrilix.health.bean.baseinfo;

public class OrderRefund {

    private String order_id;
    private String order_no;
    private String refund_id;
    private String refund_date;

    public String getRefund_id() {
        return refund_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getRefund_date() {
        return refund_date;
    }
}
