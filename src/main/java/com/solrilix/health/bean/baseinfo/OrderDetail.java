/*
 * Data holder for one order line, with private fields and getters and setters. Order.getTotalPrice
 * reads it, and MyOrderList.copyToOrderList wraps it into lists.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * One service line of an order. Prices and counts are strings. Order.getTotalPrice parses
 * service_price and counts, so both must be number strings.
 */
public class OrderDetail implements Serializable{

    /**
     * This is a fixed serial id; changing it breaks reading back objects serialized earlier.
     */
    private static final long serialVersionUID = 9037013142617361413L;

    /**
     * is_comment is kept per line here as well as on Order and MyOrderList, and the values are not
     * kept in step.
     */
    private String is_comment;
    private String order_no;
    private String img_url;
    private String class_id;
    private String class_name;
    /**
     * Order.getTotalPrice reads service_price only, so a total built from this class ignores
     * market_price.
     */
    private String market_price;
    private String service_price;
    private String service_id;
    /**
     * Order.getTotalPrice trims counts and parses it with BigDecimal. " 3 " and "3.0" work, but
     * null, empty or "3 pcs" throw.
     */
    private String counts;
    private String send_status; // 发送状态
    /**
     * end_date has a getter but no setter, so it is null unless code sets the field directly.
     */
    private String end_date;

    private String service_name;
    /**
     * img_url and service_img are two image fields, each with its own accessors, and nothing here
     * links them.
     */
    private String service_img;

    public String getEnd_date() {
        return end_date;
    }

    public String getSend_status() {
        return send_status;
    }

    public void setSend_status(String send_status) {
        this.send_status = send_status;
    }

    public String getClass_id() {
        return class_id;
    }

    public void setClass_id(String class_id) {
        this.class_id = class_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getService_price() {
        return service_price;
    }

    public void setService_price(String service_price) {
        this.service_price = service_price;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getService_name() {
        return service_name;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public String getService_img() {
        return service_img;
    }

    public void setService_img(String service_img) {
        this.service_img = service_img;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }
}
