package com.solrilix.health.bean.baseinfo;

/**
 * Public String fields. is_used uses the same codes as TicketItem's IS_USED and is compared as
 * text.
 */
public class TradingOrder {
    /**
     * 服务票号
     */
    public String ticket_no;
    /**
     * 服务商名
     */
    public String service_name;
    /**
     * 服务商头像 【图片】
     */
    public String service_img;
    /**
     * 服务ID
     */
    public String service_id;
    /**
     * 发送日期:yyyy-MM-dd
     */
    public String send_date;
    /**
     * 是否服务发放状态
     * 0 未使用, 1 已使用, 3, 预约中, 5 已经取消
     */
    public String is_used;
}
