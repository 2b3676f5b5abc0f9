/*
 * Builds the signed uploadFile query naming one evaluation id. toUrl hashes the plain query plus
 * v_password into v_signMsg. It then encodes evaluateId in place and appends the signature to the
 * host address.
 */
package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostUploadModel extends PostBaseModel {

    public String evaluateId;

    @Override
    public String toUrl() {
        StringBuffer signSource = new StringBuffer();
        // Relies on getSignContent reading evaluateId before getEncodeContent replaces it with its
        // encoded form; a null evaluateId throws there.
        signSource.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(signSource.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();
    }

    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        sb.append("/busQInterfaceHEB/v1.0/uploadFile?").append("v_mid=").append(v_mid)
                .append("&evaluateId=").append(evaluateId);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        try {
            evaluateId = URLEncoder.encode(evaluateId,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }
}
