/*
 * Pairs province, city and district names with their ids; all six values are set once by the
 * constructor, and the class has no setters.
 */
package com.symetix.xue.bean;

/**
 * 省市区选择结果，名称与对应的ID成对保存。
 */
public class AreaBean {

    private String provice;
    private String p_id;
    private String city;
    private String c_id;
    private String district;
    private String d_id;

    /**
     * Arguments alternate name then id for each level, so swapping two string arguments still
     * compiles but pairs a name with the wrong id.
     */
    public AreaBean(String provice, String p_id, String city, String c_id, String district, String d_id) {
        this.provice = provice;
        this.p_id = p_id;
        this.city = city;
        this.c_id = c_id;
        this.district = district;
        this.d_id = d_id;
    }

    public String getProvice() {
        return provice;
    }

    public String getP_id() {
        return p_id;
    }

    public String getCity() {
        return city;
    }

    public String getC_id() {
        return c_id;
    }

    public String getDistrict() {
        return district;
    }

    public String getD_id() {
        return d_id;
    }
}
