/*
 * Token response: a status string and a list of DataInfo entries, each holding an access token and
 * a refresh token as strings.
 */
package com.symetix.xue.bean;

import java.util.List;

public class TokenInfo {

    private String status;
    private List<DataInfo> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setData(List<DataInfo> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public List<DataInfo> getData() {
        return data;
    }

   /**
    * Static nested class, so it can be created without a TokenInfo instance; both fields stay null
    * until set.
    */
   public static class DataInfo {
        private String refresh_token;
        private String token;

        public void setRefresh_token(String refresh_token) {
            this.refresh_token = refresh_token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getToken() {
            return token;
        }
    }
}
