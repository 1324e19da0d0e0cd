/*
 * Collects the review summary for a service: good, neutral and bad counts, their percentages,
 * totals and an average, all as int fields with getters and setters.
 */
package com.solrilix.health.bean.baseinfo;

import java.io.Serializable;

/**
 * 所有的对服务的评价信息
 */
public class ServiceAllEvaluateInfo implements Serializable {
    private static final long serialVersionUID = 1738428245337651776L;
    private int hp;//好评数
    private int zp;//中评数
    private int cp;//差评数
    private int total_count;//总评论数
    /**
     * Percentages are stored as given and are not computed from hp, zp, cp and total_count, so
     * nothing here makes them add up to 100 or match the counts. As ints they hold no fractional
     * part.
     */
    private int hp_percent;//好评百分比
    private int zp_percent;//中评百分比
    private int cp_percent;//差评百分比
    private int person_count;//人数
    /**
     * Holds whole numbers only, and like every int field here it reads 0 until set.
     */
    private int avg;//平均分

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getHp() {
        return hp;
    }

    public void setHp(int hp) {
        this.hp = hp;
    }

    public int getZp() {
        return zp;
    }

    public void setZp(int zp) {
        this.zp = zp;
    }

    public int getCp() {
        return cp;
    }

    public void setCp(int cp) {
        this.cp = cp;
    }

    public int getHp_percent() {
        return hp_percent;
    }

    public void setHp_percent(int hp_percent) {
        this.hp_percent = hp_percent;
    }

    public int getZp_percent() {
        return zp_percent;
    }

    public void setZp_percent(int zp_percent) {
        this.zp_percent = zp_percent;
    }

    public int getCp_percent() {
        return cp_percent;
    }

    public void setCp_percent(int cp_percent) {
        this.cp_percent = cp_percent;
    }

    public int getPerson_count() {
        return person_count;
    }

    public void setPerson_count(int person_count) {
        this.person_count = person_count;
    }

    public int getAvg() {
        return avg;
    }

    public void setAvg(int avg) {
        this.avg = avg;
    }
}
