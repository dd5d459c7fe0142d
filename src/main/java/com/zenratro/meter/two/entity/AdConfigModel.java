/*
 * Holds a server response envelope with plain getters and setters for whoever fills it. It has a
 * numeric code to compare against the constants below, a message, a string-to-string payload map
 * and a closeAd integer.
 */
package com.zenratro.meter.two.entity;

import java.util.Map;

public class AdConfigModel {

    public static final int SUCCESSCODE = 200;//成功码
    public static final int ERRORCODE = 0;//失败码
    public static final int USEREXISTCODE = 1;//用户已存在

    /**
     * Key-value payload; stays null until setObj is called.
     */
    private Map<String, String> obj;
    private int code;
    private String msg;

    private int closeAd;

    public int getCloseAd() {
        return closeAd;
    }

    public void setCloseAd(int closeAd) {
        this.closeAd = closeAd;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public void setObj(Map<String, String> obj) {
        this.obj = obj;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
