/*
 * Holds one service unit's listing data as plain strings: identifiers, name, photo, area, phone,
 * opening hours, address, a contained-area id and a bus entry, each behind a getter and setter
 * that read or write the field with no checks or conversion.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java derives one from the class
 * shape; adding, removing or retyping a field changes it, and earlier serialized instances will no
 * longer read back.
 */
public class ServiceList implements Serializable {
    private String unit_id;
    public String getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(String unit_id) {
        this.unit_id = unit_id;
    }

    private String person_id;

    public String getPerson_id() {
        return person_id;
    }

    public void setPerson_id(String person_id) {
        this.person_id = person_id;
    }

    private String unit_name;
    public String getUnit_name() {
        return unit_name;
    }

    public void setUnit_name(String unit_name) {
        this.unit_name = unit_name;
    }

    private String photo_img;

    public String getPhoto_img() {
        return photo_img;
    }

    public void setPhoto_img(String photo_img) {
        this.photo_img = photo_img;
    }
    private String area_name;

    public String getArea_name() {
        return area_name;
    }
    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }
    /**
     * Phone, hours and address are free text that nothing here parses or validates, and each stays
     * null until its setter runs.
     */
    private String contact_tel;

    public String getContact_tel() {
        return contact_tel;
    }
    public void setContact_tel(String contact_tel) {
        this.contact_tel = contact_tel;
    }
    private String business_time;

    public String getBusiness_time() {
        return business_time;
    }
    public void setBusiness_time(String business_time) {
        this.business_time = business_time;
    }
    private String point_out;
    public String getPoint_out() {
        return point_out;
    }
    public void setPoint_out(String point_out) {
        this.point_out = point_out;
    }
    private String contact_addr;

    public String getContact_addr() {
        return contact_addr;
    }
    public void setContact_addr(String contact_addr) {
        this.contact_addr = contact_addr;
    }
    /**
     * contain_area_id is kept separate from area_name, and setting one never updates the other.
     */
    private String contain_area_id;

    public String getContain_area_id() {
        return contain_area_id;
    }
    public void setContain_area_id(String contain_area_id) {
        this.contain_area_id = contain_area_id;
    }
    private String bus;

    public String getBus() {
        return bus;
    }
    public void setBus(String bus) {
        this.bus = bus;
    }
}
