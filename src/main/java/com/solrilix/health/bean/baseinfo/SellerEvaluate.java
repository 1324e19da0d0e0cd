/*
 * Carries one customer review of an order, with reviewer and steward details, score, text and
 * whether it has been answered. Every field is reached through a getter and setter pair and is
 * held as text, except is_response, which is a boolean. Nothing here checks that score and
 * score_level agree.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

public class SellerEvaluate implements Serializable {
    /**
     * Fixed serialisation version; changing it stops previously serialised reviews from loading.
     */
    private static final long serialVersionUID = -4395916488813559526L;
    private String order_no; //订单编号
    private String comment_id; //点评ID
    /**
     * Score is text, so any numeric use needs parsing by the caller, and nothing here limits its
     * range.
     */
    private String score; //评分
    private String person_id; //用户ID
    private String person_photo; //用户头像
    private String pname; //用户名称
    private String steward_id; //健管师ID
    private String steward_photo; //健管师头像
    private String steward_name; //健管师名称
    private String score_level; //点评等级
    private String content; //点评内容
    private String add_date; //点评时间
    /**
     * Defaults to false, so a review reads as unanswered until setIs_response(true) is called. The
     * getter is named isIs_response because the boolean "is" prefix is added to a field name that
     * already starts with is.
     */
    private boolean is_response; //是否已回复 true-已回复,false-未回复

    public String getOrder_no() {
        return order_no;
    }

    public void setOrder_no(String order_no) {
        this.order_no = order_no;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    public String getPerson_photo() {
        return person_photo;
    }

    public void setPerson_photo(String person_photo) {
        this.person_photo = person_photo;
    }

    public String getPname() {
        return pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public String getSteward_id() {
        return steward_id;
    }

    public void setSteward_id(String steward_id) {
        this.steward_id = steward_id;
    }

    public String getSteward_photo() {
        return steward_photo;
    }

    public void setSteward_photo(String steward_photo) {
        this.steward_photo = steward_photo;
    }

    public String getSteward_name() {
        return steward_name;
    }

    public void setSteward_name(String steward_name) {
        this.steward_name = steward_name;
    }

    public String getScore_level() {
        return score_level;
    }

    public void setScore_level(String score_level) {
        this.score_level = score_level;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isIs_response() {
        return is_response;
    }

    public void setIs_response(boolean is_response) {
        this.is_response = is_response;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAdd_date() {
        return add_date;
    }

    public void setAdd_date(String add_date) {
        this.add_date = add_date;
    }
}
