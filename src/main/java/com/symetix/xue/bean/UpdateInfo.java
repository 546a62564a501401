/*
 * Read-only version update details, with no setters.
 */
package com.symetix.xue.bean;

/**
 * 版本更新信息（Appupdate）：版本名、更新说明、安装包地址，isforce 为 "1" 表示强制更新
 */
public class UpdateInfo {
    private String vername;
    private String desc;
    private String url;
    /**
     * A string, so the forced-update check is a text comparison with "1", and a null value must be
     * handled there.
     */
    private String isforce;

    public String getVername() {
        return vername;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getIsforce() {
        return isforce;
    }
}
