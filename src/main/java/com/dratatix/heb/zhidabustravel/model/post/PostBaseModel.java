/*
 * Base for the signed request addresses: each subclass builds an endpoint path and query in
 * getSignContent, hashes that text with v_password, and toUrl returns the host followed by the
 * query.
 */
package com.dratatix.heb.zhidabustravel.model.post;

public abstract class PostBaseModel {

    //请求中必带的属性
    public String v_mid = "YOUR_V_MID";
    public String v_signMsg;
    public String v_password = "YOUR_V_PASSWORD";

    public String date;
    public String signMsg;

    public String finalKey = "YOUR_FINAL_KEY";

    public abstract String toUrl();

    public abstract String getSignContent(); //得到用于v_signMsg加密的字符串

    public abstract String getEncodeContent(); //得到encode后的post内容
}
