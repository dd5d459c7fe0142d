/*
 * Collects the server address and the relative endpoint paths for account, VIP and configuration
 * requests. Each path has no leading slash and is appended to baseUrl, which ends with one.
 */
package com.zenratro.meter.two.entity;

public class ApiConfig {
    public static final String baseUrl = "https://203.0.113.10/m/";

    public static final String register = "api/doRegister";              //注册接口
    public static final String login = "api/dologin";                    //登录接口
    public static final String modifyPw = "api/updatePsw";               //修改密码接口
    public static final String modifyVip = "api/updateVip";                //修改VIP接口
    public static final String delAccount = "api/delAccount";              //销毁账户接口
    public static final String queryVipPriceByKey = "api/queryVipPriceByKey";  //查询VIP价格列表
    public static final String queryConfigByKey = "api/queryConfigByKey";      //查询配置信息
}
