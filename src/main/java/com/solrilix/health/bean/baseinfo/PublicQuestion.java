/*
 * Carries one public question with its asker, type, counters and photos, plus the list of
 * PublicAnswer objects given to it. Setters fill the fields and getters return them unchanged,
 * except getStatus, which turns the stored code into a display label. Both lists are stored and
 * returned by reference, so a caller that edits a returned list edits this question's list. No
 * serialVersionUID is declared, so Java derives one from the class shape.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;
import java.util.List;

public class PublicQuestion implements Serializable {


    private String question_id;
    private String question_person_id;
    private String question_person_photo;
    private String question_pnick_name;
    private String is_adopt;
    private String root_id;
    private String answer_person_id;
    private String answer_person_photo;
    private String answer_person_nick_name;
    private String question_type_id;
    private String question_type_name;
    private String problem;
    private String problem_desc;
    private String click;
    /**
     * Kept as text and set separately from data, so it can differ from the number of answers
     * actually held in the list.
     */
    private String answer_count;
    private String add_time;
    private String display_model;
    private String question_person_ip;
    private String status;
    /**
     * Photo references for the question; it stays null until setProblem_photo is called, since no
     * default list is created.
     */
    private List<String> problem_photo;
    /**
     * Answers attached to this question. Like problem_photo, it starts as null rather than an
     * empty list, so callers that loop over it must check for null first.
     */
    private List<PublicAnswer> data;

    public String getQuestion_id() {
        return question_id;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public String getQuestion_person_id() {
        return question_person_id;
    }

    public void setQuestion_person_id(String question_person_id) {
        this.question_person_id = question_person_id;
    }

    public String getQuestion_person_photo() {
        return question_person_photo;
    }

    public void setQuestion_person_photo(String question_person_photo) {
        this.question_person_photo = question_person_photo;
    }

    public String getQuestion_pnick_name() {
        return question_pnick_name;
    }

    public void setQuestion_pnick_name(String question_pnick_name) {
        this.question_pnick_name = question_pnick_name;
    }

    public String getIs_adopt() {
        return is_adopt;
    }

    public void setIs_adopt(String is_adopt) {
        this.is_adopt = is_adopt;
    }

    public String getRoot_id() {
        return root_id;
    }

    public void setRoot_id(String root_id) {
        this.root_id = root_id;
    }

    public String getAnswer_person_id() {
        return answer_person_id;
    }

    public void setAnswer_person_id(String answer_person_id) {
        this.answer_person_id = answer_person_id;
    }

    public String getAnswer_person_photo() {
        return answer_person_photo;
    }

    public void setAnswer_person_photo(String answer_person_photo) {
        this.answer_person_photo = answer_person_photo;
    }

    public String getAnswer_person_nick_name() {
        return answer_person_nick_name;
    }

    public void setAnswer_person_nick_name(String answer_person_nick_name) {
        this.answer_person_nick_name = answer_person_nick_name;
    }

    public String getQuestion_type_id() {
        return question_type_id;
    }

    public void setQuestion_type_id(String question_type_id) {
        this.question_type_id = question_type_id;
    }

    public String getQuestion_type_name() {
        return question_type_name;
    }

    public void setQuestion_type_name(String question_type_name) {
        this.question_type_name = question_type_name;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getProblem_desc() {
        return problem_desc;
    }

    public void setProblem_desc(String problem_desc) {
        this.problem_desc = problem_desc;
    }

    public String getClick() {
        return click;
    }

    public void setClick(String click) {
        this.click = click;
    }

    public String getAnswer_count() {
        return answer_count;
    }

    public void setAnswer_count(String answer_count) {
        this.answer_count = answer_count;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getDisplay_model() {
        return display_model;
    }

    public void setDisplay_model(String display_model) {
        this.display_model = display_model;
    }

    public String getQuestion_person_ip() {
        return question_person_ip;
    }

    public void setQuestion_person_ip(String question_person_ip) {
        this.question_person_ip = question_person_ip;
    }

    /**
     * Maps the raw code to a label: exactly "0" gives 未回复, and any other value, such as "1" or
     * "2", gives 已回复. equals is called on the field itself, so status must be set first, and a
     * null status throws NullPointerException here. The raw code cannot be read back through this
     * getter.
     */
    public String getStatus() {
        return status.equals("0") ? "未回复" : "已回复";
    }

    /**
     * Stores the raw code that getStatus later maps; pass "0" to get the unreplied label.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getProblem_photo() {
        return problem_photo;
    }

    public void setProblem_photo(List<String> problem_photo) {
        this.problem_photo = problem_photo;
    }

    public List<PublicAnswer> getData() {
        return data;
    }

    public void setData(List<PublicAnswer> data) {
        this.data = data;
    }

}
