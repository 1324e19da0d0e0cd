/*
 * Holds one ticket record in upper-case fields covering ticket, service, seller, order, buyer,
 * dates, price and status, each with a plain getter and setter. copyToTicket fills the fields that
 * Ticket also has from a Ticket, plus a price passed in, so data moved by Ticket.copyToTicketItem
 * can come back here. That copy never touches the fields Ticket lacks.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so Java derives one from the class shape, and
 * any field change breaks reading earlier serialized forms.
 */
public class TicketItem implements Serializable {

    /**
     * ticket_id
     */
    private String TICKET_ID;

    public String getTICKET_ID() {
        return TICKET_ID;
    }

    public void setTICKET_ID(String TICKET_ID) {
        this.TICKET_ID = TICKET_ID;
    }

    /**
     * 服务商名
     */
    private String SERVICE_NAME;

    public String getSERVICE_NAME() {
        return SERVICE_NAME;
    }

    public void setSERVICE_NAME(String SERVICE_NAME) {
        this.SERVICE_NAME = SERVICE_NAME;
    }

    /**
     * 服务商头像 【图片】
     */
    private String SERVICE_IMG;

    public String getSERVICE_IMG() {
        return SERVICE_IMG;
    }

    public void setSERVICE_IMG(String SERVICE_IMG) {
        this.SERVICE_IMG = SERVICE_IMG;
    }

    /**
     * 服务ID
     */
    private String SERVICE_ID;

    public String getSERVICE_ID() {
        return SERVICE_ID;
    }

    public void setSERVICE_ID(String SERVICE_ID) {
        this.SERVICE_ID = SERVICE_ID;
    }

    /**
     * 订单号
     */
    private String ORDER_NO;

    /**
     * ORDER_NO is set only through its setter; neither copy method fills it.
     */
    public String getORDER_NO() {
        return ORDER_NO;
    }

    public void setORDER_NO(String ORDER_NO) {
        this.ORDER_NO = ORDER_NO;
    }

    /**
     * 服务商ID
     */
    private String SELLER_ID;

    public String getSELLER_ID() {
        return SELLER_ID;
    }

    public void setSELLER_ID(String SELLER_ID) {
        this.SELLER_ID = SELLER_ID;
    }

    /**
     * 服务商名称
     */
    private String SELLER_NAME;

    public String getSELLER_NAME() {
        return SELLER_NAME;
    }

    public void setSELLER_NAME(String SELLER_NAME) {
        this.SELLER_NAME = SELLER_NAME;
    }

    /**
     * 票号
     */
    private String TICKET_NO;

    public String getTICKET_NO() {
        return TICKET_NO;
    }

    public void setTICKET_NO(String TICKET_NO) {
        this.TICKET_NO = TICKET_NO;
    }

    /**
     * 购买人
     */
    private String PERSON_ID;

    public String getPERSON_ID() {
        return PERSON_ID;
    }

    public void setPERSON_ID(String PERSON_ID) {
        this.PERSON_ID = PERSON_ID;
    }

    /**
     * 购买日期
     */
    private String USE_DATE;

    public String getUSE_DATE() {
        return USE_DATE;
    }

    public void setUSE_DATE(String USE_DATE) {
        this.USE_DATE = USE_DATE;
    }

    /**
     * 0 未使用, 1
     * 已使用, 3, 预约中, 5 已经取消 格式
     */
    private String IS_USED;

    /**
     * Returns the raw status code text; compare with equals, for example "3".equals(getIS_USED()),
     * since the code is a String.
     */
    public String getIS_USED() {
        return IS_USED;
    }

    public void setIS_USED(String IS_USED) {
        this.IS_USED = IS_USED;
    }

    /**
     * 发货日期
     */
    private String SEND_DATE;

    public String getSEND_DATE() {
        return SEND_DATE;
    }

    public void setSEND_DATE(String SEND_DATE) {
        this.SEND_DATE = SEND_DATE;
    }

    /**
     * 兑换状态
     */
    private String STATUS;

    /**
     * STATUS and DSTATUS are separate fields, and setting one never updates the other.
     */
    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    /**
     * 兑换状态名
     */
    private String DSTATUS;

    public String getDSTATUS() {
        return DSTATUS;
    }

    public void setDSTATUS(String DSTATUS) {
        this.DSTATUS = DSTATUS;
    }

    /**
     * 结束时间
     */
    private String END_DATE;

    /**
     * Begin and end dates are stored as text, and nothing checks that the end falls after the
     * begin.
     */
    public String getEND_DATE() {
        return END_DATE;
    }

    public void setEND_DATE(String END_DATE) {
        this.END_DATE = END_DATE;
    }

    /**
     * 起始时间
     */
    private String BEGIN_DATE;

    public String getBEGIN_DATE() {
        return BEGIN_DATE;
    }

    public void setBEGIN_DATE(String BEGIN_DATE) {
        this.BEGIN_DATE = BEGIN_DATE;
    }

    /**
     * 服务价格
     */
    private String SERVICE_PRICE;

    /**
     * The price is text; copyToTicket sets it from its price argument, since Ticket carries no
     * price.
     */
    public String getSERVICE_PRICE() {
        return SERVICE_PRICE;
    }

    public void setSERVICE_PRICE(String SERVICE_PRICE) {
        this.SERVICE_PRICE = SERVICE_PRICE;
    }

    /**
     * 完成小时
     */
    private String FINISH_TIME;

    /**
     * FINISH_TIME is text, and no unit or number check is applied here.
     */
    public String getFINISH_TIME() {
        return FINISH_TIME;
    }

    public void setFINISH_TIME(String FINISH_TIME) {
        this.FINISH_TIME = FINISH_TIME;
    }

    /**
     * Overwrites the seven fields Ticket shares, plus STATUS from the ticket and SERVICE_PRICE
     * from price, leaving SERVICE_IMG, ORDER_NO, the seller fields, the date range, SEND_DATE,
     * DSTATUS and FINISH_TIME as they were. ticket must be non-null, and if its status was never
     * assigned, STATUS becomes null.
     */
    public void copyToTicket(Ticket ticket, String price) {
        this.SERVICE_ID = ticket.getService_id();
        this.IS_USED = ticket.getIs_used();
        this.PERSON_ID = ticket.getPerson_id();
        this.SERVICE_NAME = ticket.getService_name();

        this.TICKET_ID = ticket.getTicket_id();
        this.TICKET_NO = ticket.getTicket_no();
        this.USE_DATE = ticket.getUse_date();
        this.SERVICE_PRICE = price;
        this.STATUS = ticket.getStatus();
    }
}
