/*
 * Builds the signed lineInfo query for one line id. toUrl may first swap the id for another value,
 * then hashes the query with v_password. It then encodes the id and appends the signature.
 */
package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostLineModel extends PostBaseModel {

    public String v_line_uuid;

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append("/busQInterfaceHEB/v1.0/lineInfo?").append("v_mid=").append(v_mid)
                .append("&v_line_uuid=").append(v_line_uuid);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {

        // An id of exactly 30092 is sent as BRT. The swap comes before signing, so the hash and
        // the query carry the same value. A null id throws NullPointerException here.
        if (v_line_uuid.equals("30092")) {
            v_line_uuid = "BRT";
        }
        StringBuffer signSource = new StringBuffer();
        signSource.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(signSource.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();
    }
}
