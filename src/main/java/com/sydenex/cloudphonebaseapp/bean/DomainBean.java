/*
 * One-field read-only model that holds a domain string.
 */
package com.sydenex.cloudphonebaseapp.bean;

/**
 * getYsjDomain.html 返回的服务域名（不带协议与斜杠）。
 */
public class DomainBean {

    private String domain;

    public String getDomain() {
        return domain;
    }
}
