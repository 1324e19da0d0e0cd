/*
 * Summarizes one order for list display and can be filled from an OrderList. The fields are plain
 * strings and lists with get/set pairs, except contacts, which is created with the object and has
 * no setter. copyToOrderList pulls the id, number and time from an OrderList and wraps its single
 * OrderDetail into the data list, leaving all other fields as they were.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyOrderList implements Serializable{

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getOrder_time() {
        return order_time;
    }

    public void setOrder_time(String order_time) {
        this.order_time = order_time;
    }

    public String getPay_date() {
        return pay_date;
    }

    public void setPay_date(String pay_date) {
        this.pay_date = pay_date;
    }

    public String getSteward_id() {
        return steward_id;
    }

    public void setSteward_id(String steward_id) {
        this.steward_id = steward_id;
    }

    public String getSteward_name() {
        return steward_name;
    }

    public void setSteward_name(String steward_name) {
        this.steward_name = steward_name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getState_id() {
        return state_id;
    }

    public void setState_id(String state_id) {
        this.state_id = state_id;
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

    public List<TicketItem> getTicketList() {
        return ticketList;
    }

    public void setTicketList(List<TicketItem> ticketList) {
        this.ticketList = ticketList;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public String getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(String is_comment) {
        this.is_comment = is_comment;
    }

    public Contacts getContacts() {
        return contacts;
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

    public List<OrderDetail> getData() {
        return data;
    }

    public void setData(List<OrderDetail> data) {
        this.data = data;
    }

    private String order_id;
    private String order_no;
    private String person_id;
    private String order_time;
    private String pay_date;
    private String is_comment;          //是否已评论
    private String steward_id;
    private String steward_name;
    private String price;
    private String state_id;         //1:未付款，2已付款，4已取消
    private String counts;
    private String end_counts;
    private String back_counts;
    private List<OrderDetail> data;
    private String stateName;
    private List<String> stateRemark;
    /**
     * Created with the object and never reassigned here, so getContacts returns a non-null
     * Contacts unless outside code assigns the field reflectively.
     */
    private Contacts contacts = new Contacts();
    /**
     * Holds TicketItem objects, unlike MyOrderDetail.ticketList, which holds Ticket.
     */
    private List<TicketItem> ticketList;
    private Ticket ticket;


    /**
     * Copies from the argument into this object, the opposite direction from
     * OrderList.copyToOrderList. Only order_id, order_no, order_time and data are overwritten;
     * state, price, counts and the rest keep their old values. Throws NullPointerException if
     * orderList is null.
     */
    public void copyToOrderList(OrderList orderList){
        setOrder_id(orderList.getOrder_id());
        setOrder_no(orderList.getOrder_no());
        setOrder_time(orderList.getOrder_time());
        // A fresh ArrayList is built on each call, so the old data list is dropped rather than
        // appended to. If orderList has no OrderDetail, the list holds one null element and is not
        // empty.
        List<OrderDetail> data = new ArrayList<>();
        data.add(orderList.getOrderDetail());
        setData(data);
    }

}
