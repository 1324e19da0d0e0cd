/*
 * Carries the full detail of one order as a plain data holder: ids, times, counts and price as
 * text, plus nested service, contact, order-line and ticket objects. There is no logic, and every
 * method reads or writes one field. Four fields, steward_name, refund_time, re_list and
 * cancel_time, have getters but no setters. Only code that assigns fields directly, such as by
 * reflection, can fill them, and they stay null otherwise. Unlike MyOrderList and OrderList, it is
 * not Serializable.
 */
package com.solrilix.health.bean.baseinfo;

import java.util.List;

public class MyOrderDetail {

    private String order_id;
    private String person_id;
    private String steward_id;
    private String order_no;
    private String order_time;
    private String is_give_bill;
    /**
     * counts, end_counts and back_counts are kept as text. A caller that does arithmetic must
     * parse them and handle null or non-numeric values.
     */
    private String counts;
    private String end_counts;
    private String back_counts;
    /**
     * The price is text as well, not a number; OrderList.getTotalPrice shows the parse used for
     * the same field there.
     */
    private String price;
    private String steward_name;

    public String getSteward_name() {
        return steward_name;
    }

    public String getRefund_time() {
        return refund_time;
    }

    public String getRe_list() {
        return re_list;
    }

    public String getCancel_time(){
        return cancel_time;
    }
    /**
     * Java resolves fields by class, not by position, so declaring these after the getters above
     * has no effect.
     */
    private String contacts_id;
    private String receipt_id;
    private String refund_time;
    private String re_list;
    private String cancel_time;
    private String state_id;
    private String pay_date;
    private String stateName;
    /**
     * Nothing here creates an empty list, so stateRemark is null until it is set.
     */
    private List<String> stateRemark;
    /**
     * Holds one ServiceDetail object, not a collection, and is a different type from
     * OrderList.serviceList, which is a ServiceList.
     */
    private ServiceDetail serviceList;
    private Contacts contacts;
    private OrderDetail orderDetail;
    private String endDate;
    /**
     * Holds Ticket objects, while MyOrderList.ticketList holds TicketItem, so the two lists are
     * not interchangeable.
     */
    private List<Ticket> ticketList;
    /**
     * A single ticket kept alongside ticketList; nothing here keeps it in step with the list.
     */
    private Ticket ticket;

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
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

    public ServiceDetail getServiceList() {
        return serviceList;
    }

    public void setServiceList(ServiceDetail serviceList) {
        this.serviceList = serviceList;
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

    public Contacts getContacts() {
        return contacts;
    }

    public void setContacts(Contacts contacts) {
        this.contacts = contacts;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public List<Ticket> getTicketList() {
        return ticketList;
    }

    public void setTicketList(List<Ticket> ticketList) {
        this.ticketList = ticketList;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }
}
