/*
 * Holds a steward's profile as private strings with getters and setters, plus four public focus_*
 * fields and a follow flag kept as a string. The flag can be written raw through setIs_focus, or
 * as a boolean through setFocus and toggleFocus, and isFocus reads it back as a boolean. Several
 * pairs of near-identical names (area_name and areaname, department_name and department, photo_img
 * and photoimg) are separate fields with no link between them.
 */
package com.solrilix.health.bean.baseinfo;

public class Steward {
    /**
     * These public fields are set directly and are independent of is_focus and of every private
     * field.
     */
    public String focus_id ;
    public String focus_pid;
    public String focus_nick_name;
    public String focus_photo;

    /**
     * Returns the stored text unchanged, which can be any string passed to setIs_focus, not only
     * "true" or "false".
     */
    public String getIs_focus() {
        return is_focus;
    }

    public void setIs_focus(String is_focus) {
        this.is_focus = is_focus;
    }

    /**
     * Starts as "false", so isFocus is false for a new instance until a setter or toggle runs.
     */
    private String is_focus= "false"; // 是否关注

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    private String person_id;

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    private String real_name;

    public String getRanks_name() {
        return ranks_name;
    }

    public void setRanks_name(String ranks_name) {
        this.ranks_name = ranks_name;
    }

    private String ranks_name;


    private String photo_img;

    public String getPhoto_img() {
        return photo_img;
    }

    public void setPhoto_img(String photo_img) {
        this.photo_img = photo_img;
    }


    private String department_name;

    public String getDepartment_name() {
        return department_name;
    }

    public void setDepartment_name(String department_name) {
        this.department_name = department_name;
    }
    private String area_name;
    private String org_name;
    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    private String birthday;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    private String sex;

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    /**
     * Distinct from area_name above; each setter writes only its own field.
     */
    private String areaname; // 服务区域

    public String getAreaname() {
        return areaname;
    }

    public void setAreaname(String areaname) {
        this.areaname = areaname;
    }

    private String department;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    /**
     * Stored as given; no format check happens here.
     */
    private String adddate; // 添加管家日期 yyyy-MM-dd

    public String getAdddate() {
        return adddate;
    }

    public void setAdddate(String adddate) {
        this.adddate = adddate;
    }


    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    private String introduce;

    public String getRanks() {
        return ranks;
    }

    public void setRanks(String ranks) {
        this.ranks = ranks;
    }

    private String ranks;

    public String getIdentitycardtype() {
        return identitycardtype;
    }

    public void setIdentitycardtype(String identitycardtype) {
        this.identitycardtype = identitycardtype;
    }

    private String identitycardtype;


    public String getExpertise() {
        return expertise;
    }

    public void setExpertise(String expertise) {
        this.expertise = expertise;
    }

    private String expertise;

    /**
     * 是否关注 (true:已关注, false:没关注)
     */
    public boolean isFocus() {
        // Boolean.valueOf matches "true" ignoring case; null, "1" or "yes" all give false.
        return Boolean.valueOf(is_focus);
    }

    public void setFocus(boolean focus) {
        // Stores the canonical text "true" or "false", so getIs_focus afterwards returns exactly
        // one of those two.
        is_focus = Boolean.toString(focus);
    }
    public boolean toggleFocus() {
        // Reads the current value with the same rule as isFocus, stores the opposite as text and
        // returns it; for example "1" reads as false, so the flag becomes "true" and true is
        // returned.
        is_focus = Boolean.toString(!Boolean.valueOf(is_focus));
        return Boolean.valueOf(is_focus);
    }

    public String getIdentitycardno() {
        return identitycardno;
    }

    public void setIdentitycardno(String identitycardno) {
        this.identitycardno = identitycardno;
    }

    private String identitycardno;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String email;

    /**
     * Separate from photo_img; callers must read the field the data was actually filled into.
     */
    public String getPhotoimg() {
        return photoimg;
    }

    public void setPhotoimg(String photoimg) {
        this.photoimg = photoimg;
    }

    private String photoimg;

    public String getServiceitems() {
        return serviceitems;
    }

    public void setServiceitems(String serviceitems) {
        this.serviceitems = serviceitems;
    }

    private String serviceitems;

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    private String hospital;

    /**
     * Mobile and email are stored without validation.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    private String mobile;

}
