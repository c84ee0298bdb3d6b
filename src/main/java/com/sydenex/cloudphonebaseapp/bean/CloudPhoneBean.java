/*
 * Read-only model of a list of cloud phones, each with an instance number, title and type. There
 * are no setters, so the values are only what was filled in when it was created, and data is null
 * until then.
 */
package com.sydenex.cloudphonebaseapp.bean;

import java.util.List;

/**
 * 用户的云机列表，getYsj.html 返回。
 */
public class CloudPhoneBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String instanceNo;
        private String sbTitle;
        private String sbType;

        public String getInstanceNo() {
            return instanceNo;
        }

        public String getSbTitle() {
            return sbTitle;
        }

        public String getSbType() {
            return sbType;
        }

        /**
         * Builds a one-line text form for logging; null fields print as "null".
         */
        @Override
        public String toString() {
            return "DataBean{instanceNo='" + instanceNo + "', sbTitle='" + sbTitle + "', sbType='" + sbType + "'}";
        }
    }
}
