/*
 * Carries one comment on a provider as public string fields: order number, score values, status
 * codes, and the commenter's and steward's names and photos.
 */
package com.solrilix.health.bean.baseinfo;

/**
 * 服务商的评论信息
 *
 */
public class ServiceProviderCommment {

    public String is_response;

    public String order_no;

    public String person_id;

    public String status;

    public String score;

    public String person_photo;

    public String content;

    public String score_level;

    public String add_date;

    public String comment_id;

    public String pname;

    public String steward_id;

    public String dstatus;

    public String steward_photo;

    public String steward_name;

}
