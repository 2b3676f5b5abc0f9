/*
 * Builds the signed appFeedBack query carrying the OS version, name, phone and message text. toUrl
 * hashes the plain query plus v_password into v_signMsg. It then encodes the four fields in place
 * and appends the signature to the host address.
 */
package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostFeedbackModel extends PostBaseModel {

    public String v_osversion;
    public String v_name;
    public String v_phone;
    public String v_content;

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append("/busQInterfaceHEB/v1.0/appFeedBack?").append("v_mid=").append(v_mid)
                .append("&v_osversion=").append(v_osversion)
                .append("&v_name=").append(v_name)
                .append("&v_phone=").append(v_phone)
                .append("&v_content=").append(v_content);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            // Replaces each field with its encoded text, so a message such as a b&c becomes
            // a+b%26c and cannot split the query. A null field throws NullPointerException.
            v_osversion = URLEncoder.encode(v_osversion,"UTF-8");
            v_name = URLEncoder.encode(v_name,"UTF-8");
            v_phone = URLEncoder.encode(v_phone,"UTF-8");
            v_content = URLEncoder.encode(v_content,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer signSource = new StringBuffer();
        // Must run before getEncodeContent, because its field rewrites would change the text being
        // hashed.
        signSource.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(signSource.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();

    }
}
