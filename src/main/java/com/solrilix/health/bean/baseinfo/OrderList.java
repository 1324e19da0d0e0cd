/*
 * Holds one order as returned in a list: ids, times, counts and price as text, plus one
 * OrderDetail, a ServiceList and Contacts. getTotalPrice turns the stored price text into a
 * double, where Order.getTotalPrice computes it from lines. copyToOrderList pushes the id, number
 * and detail from this object into another OrderList. Every other method reads or writes one
 * field.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {

    private String order_id;
    private String order_no;
    private String person_id;
    private String order_time;
    private String pay_date;
    private String steward_id;
    /**
     * This is the price of the whole order as text, and getTotalPrice needs it to be a decimal
     * number string.
     */
    private String price;
    private String contacts_id;
    private String receipt_id;
    private String state_id;
    private String is_give_bill;
    private String counts;
    private String end_counts;
    private String back_counts;
    private String stateName;
    private List<String> stateRemark;
    /**
     * A single line, not a list; MyOrderList.copyToOrderList wraps it into a one-element list.
     */
    private OrderDetail orderDetail;
    /**
     * This field is a ServiceList here, whereas MyOrderDetail keeps a ServiceDetail under the same
     * name.
     */
    private ServiceList serviceList;
    private Contacts contacts;

    /**
     * Parses price with Double.parseDouble, which ignores surrounding spaces, so "76.50" gives
     * 76.5. It throws NullPointerException if price is null and NumberFormatException if it is
     * empty or not numeric. counts is not multiplied in.
     */
    public double getTotalPrice(){
        return Double.parseDouble(price);
    }
    public ServiceList getServiceList() {
        return serviceList;
    }

    public void setServiceList(ServiceList serviceList) {
        this.serviceList = serviceList;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getSteward_id() {
        return steward_id;
    }

    public void setSteward_id(String steward_id) {
        this.steward_id = steward_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getIs_give_bill() {
        return is_give_bill;
    }

    public void setIs_give_bill(String is_give_bill) {
        this.is_give_bill = is_give_bill;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public String getEnd_counts() {
        return end_counts;
    }

    public void setEnd_counts(String end_counts) {
        this.end_counts = end_counts;
    }

    public String getBack_counts() {
        return back_counts;
    }

    public void setBack_counts(String back_counts) {
        this.back_counts = back_counts;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getContacts_id() {
        return contacts_id;
    }

    public void setContacts_id(String contacts_id) {
        this.contacts_id = contacts_id;
    }

    public String getReceipt_id() {
        return receipt_id;
    }

    public void setReceipt_id(String receipt_id) {
        this.receipt_id = receipt_id;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public List<String> getStateRemark() {
        return stateRemark;
    }

    public void setStateRemark(List<String> stateRemark) {
        this.stateRemark = stateRemark;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }


    public Contacts getContacts() {
        return contacts;
    }

    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }




    /**
     * Copies from this object into the argument, the reverse of MyOrderList.copyToOrderList. Only
     * order_id, order_no and orderDetail are written; order_time, price and state in the target
     * keep their values. Throws NullPointerException when orderList is null.
     */
    public void copyToOrderList(OrderList orderList){
        orderList.setOrder_id(order_id);
        orderList.setOrder_no(order_no);
        // Passes the same OrderDetail reference, so later changes to that detail show in both
        // orders.
        orderList.setOrderDetail(orderDetail);
    }

}
