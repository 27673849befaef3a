/*
 * Plain carrier of twelve String fields describing one listed video title, each with a getter and
 * a setter and no other logic.
 */
package com.gardenix.birdsongs.entity;

/**
 * Neither extends BaseEntity nor implements Serializable, so it cannot be passed where either of
 * those types is expected.
 */
public class TestListInfo {
    /**
     * Every field is a String, including ones whose names suggest numbers, such as v_publishyear
     * and v_total, so any arithmetic or numeric sorting needs the caller to parse them first.
     */
    private String v_actor;
    private String v_director;
    private String v_douban;
    private String v_id;
    private String v_name;
    private String v_pic;
    private String v_publishyear;
    private String v_reweek;
    private String v_spic;
    private String v_state;
    private String v_total;
    private String v_tvs;

    /**
     * Getters return null for any field whose setter was never called; no defaults are filled in.
     */
    public String getV_actor() {
        return v_actor;
    }

    public String getV_director() {
        return v_director;
    }

    public String getV_douban() {
        return v_douban;
    }

    public String getV_id() {
        return v_id;
    }

    public String getV_name() {
        return v_name;
    }

    public String getV_pic() {
        return v_pic;
    }

    public String getV_publishyear() {
        return v_publishyear;
    }

    public String getV_reweek() {
        return v_reweek;
    }

    public String getV_spic() {
        return v_spic;
    }

    public String getV_state() {
        return v_state;
    }

    public String getV_total() {
        return v_total;
    }

    public String getV_tvs() {
        return v_tvs;
    }

    /**
     * Setters store whatever they are given, including null or empty text, without any check.
     */
    public void setV_actor(String v_actor) {
        this.v_actor = v_actor;
    }

    public void setV_director(String v_director) {
        this.v_director = v_director;
    }

    public void setV_douban(String v_douban) {
        this.v_douban = v_douban;
    }

    public void setV_id(String v_id) {
        this.v_id = v_id;
    }

    public void setV_name(String v_name) {
        this.v_name = v_name;
    }

    public void setV_pic(String v_pic) {
        this.v_pic = v_pic;
    }

    public void setV_publishyear(String v_publishyear) {
        this.v_publishyear = v_publishyear;
    }

    public void setV_reweek(String v_reweek) {
        this.v_reweek = v_reweek;
    }

    public void setV_spic(String v_spic) {
        this.v_spic = v_spic;
    }

    public void setV_state(String v_state) {
        this.v_state = v_state;
    }

    public void setV_total(String v_total) {
        this.v_total = v_total;
    }

    public void setV_tvs(String v_tvs) {
        this.v_tvs = v_tvs;
    }
}
