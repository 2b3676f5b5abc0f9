/*
 * Builds the signed oneBusStation query for one line, direction and bdid. toUrl hashes the plain
 * query plus v_password into v_signMsg. It then URL-encodes the three line fields in place and
 * appends the signature to the host address.
 */
package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostBusModel extends PostBaseModel {

    public String v_line_uuid;
    public String v_line_dir;
    public String v_line_bdid;

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append("/busQInterfaceHEB/v1.0/oneBusStation?").append("v_mid=").append(v_mid)
                .append("&v_line_uuid=").append(v_line_uuid)
                .append("&v_line_dir=").append(v_line_dir)
                .append("&v_line_bdid=").append(v_line_bdid);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            // Overwrites each field with its UTF-8 form-encoded value, so a space becomes +. A
            // null field makes URLEncoder.encode throw NullPointerException.
            v_line_uuid = URLEncoder.encode(v_line_uuid,"UTF-8");
            v_line_dir = URLEncoder.encode(v_line_dir,"UTF-8");
            v_line_bdid = URLEncoder.encode(v_line_bdid,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer signSource = new StringBuffer();
        // The signature covers the unencoded values, so it must be computed before
        // getEncodeContent rewrites the fields.
        signSource.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(signSource.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();
    }
}
