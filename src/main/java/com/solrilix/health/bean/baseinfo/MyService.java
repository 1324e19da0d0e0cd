/*
 * Holds one service entry as public text fields accessed directly; is_used is text, not a boolean.
 */
package com.solrilix.health.bean.baseinfo;

public class MyService {

    public String service_id;          // 服务ID
    public String service_name;          // 服务名称
    public String service_img;           // 服务图片
    public String send_date;             // 发放时间
    public String is_used;          // 是否使用
    public String ticket_no;              // 券号

}
