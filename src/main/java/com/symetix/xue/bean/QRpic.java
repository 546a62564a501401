/*
 * Wraps the QR-code reply as a list of entries, each holding one picture string, exposed only
 * through getters.
 */
package com.symetix.xue.bean;

import java.util.List;

/**
 * 我的二维码（myQrcode）的返回：data 第一项的 pic 为二维码图片地址
 */
public class QRpic {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
