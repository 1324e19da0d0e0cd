/*
 * Holds one answer or reply to a public question, and works out its display kind from which
 * content fields are filled. PublicQuestion keeps a list of these as its data. Every field except
 * isSending is a String, so counts, flags and times arrive as text and nothing here parses them.
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * removing a field changes it and stops older serialised copies from loading.
 */
package com.solrilix.health.bean.baseinfo;

import com.solrilix.health.util.StringUtil;

import java.io.Serializable;

public class PublicAnswer implements Serializable {
    private String handle_type;
    private String handle_id;
    private String answer_person_nick_name;
    private String parent_id;
    private String imgs;
    private String voice;
    private String question_id;
    private String question_title;
    private String content;
    private String is_adopt;
    private String handle_time;
    /**
     * Held as text, not a number; nothing in this class parses or range-checks it.
     */
    private String praise_count;
    private String dstatus;
    private String s_dstatus;
    private String a_dstatus;
    /**
     * Starts false on each new instance and changes only through setSending. The
     * isSending/setSending pair follows the JavaBean boolean naming for a property called sending.
     */
    private boolean isSending = false;
    private String status;
    private String question_person_photo;
    private String question_person_id;
    private String question_pnick_name;
    private String answer_person_photo;
    private String answer_person_id;
    private String msgType;


    public String getHandle_type() {
        return handle_type;
    }

    public void setHandle_type(String handle_type) {
        this.handle_type = handle_type;
    }

    public String getHandle_id() {
        return handle_id;
    }

    public void setHandle_id(String handle_id) {
        this.handle_id = handle_id;
    }

    public String getAnswer_person_nick_name() {
        return answer_person_nick_name;
    }

    public void setAnswer_person_nick_name(String answer_person_nick_name) {
        this.answer_person_nick_name = answer_person_nick_name;
    }

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_adopt() {
        return is_adopt;
    }

    public void setIs_adopt(String is_adopt) {
        this.is_adopt = is_adopt;
    }

    public String getHandle_time() {
        return handle_time;
    }

    public void setHandle_time(String handle_time) {
        this.handle_time = handle_time;
    }

    public String getPraise_count() {
        return praise_count;
    }

    public void setPraise_count(String praise_count) {
        this.praise_count = praise_count;
    }

    public String getDstatus() {
        return dstatus;
    }

    public void setDstatus(String dstatus) {
        this.dstatus = dstatus;
    }

    public String getS_dstatus() {
        return s_dstatus;
    }

    public void setS_dstatus(String s_dstatus) {
        this.s_dstatus = s_dstatus;
    }

    public String getA_dstatus() {
        return a_dstatus;
    }

    public void setA_dstatus(String a_dstatus) {
        this.a_dstatus = a_dstatus;
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean isSending) {
        this.isSending = isSending;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getQuestion_person_photo() {
        return question_person_photo;
    }

    public void setQuestion_person_photo(String question_person_photo) {
        this.question_person_photo = question_person_photo;
    }

    public String getQuestion_person_id() {
        return question_person_id;
    }

    public void setQuestion_person_id(String question_person_id) {
        this.question_person_id = question_person_id;
    }


    public String getQuestion_pnick_name() {
        return question_pnick_name;
    }

    public void setQuestion_pnick_name(String question_pnick_name) {
        this.question_pnick_name = question_pnick_name;
    }

    public String getAnswer_person_photo() {
        return answer_person_photo;
    }

    public void setAnswer_person_photo(String answer_person_photo) {
        this.answer_person_photo = answer_person_photo;
    }

    public String getAnswer_person_id() {
        return answer_person_id;
    }

    public void setAnswer_person_id(String answer_person_id) {
        this.answer_person_id = answer_person_id;
    }

    /**
     * Chooses the kind in a fixed order: content wins first, then imgs, and anything else falls to
     * VOICE without checking voice. For example, empty content with imgs set gives IMAGE, and
     * content and imgs both set still gives TXT. Both empty gives VOICE even when voice is empty
     * too. Emptiness is whatever StringUtil.isEmpty reports.
     */
    public MsgType getMsgType() {
        if (!StringUtil.isEmpty(content))       // 有文字是text
            return MsgType.TXT;
        else if(!StringUtil.isEmpty(imgs))
        return MsgType.IMAGE;
        else
            return MsgType.VOICE;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * These are the kinds getMsgType can return; a new constant here is never returned until
     * getMsgType gains a branch for it.
     */
    public enum MsgType {
        TXT, IMAGE,VOICE;
    }
}
