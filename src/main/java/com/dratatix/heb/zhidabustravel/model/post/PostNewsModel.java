/*
 * Builds the signed newsBroadcast query with v_mid, a count and a start id. toUrl appends the
 * MD5Util signature of that query plus v_password. The fields need no encoding, so
 * getEncodeContent returns the query unchanged. getSignMsg builds a separate signature over the
 * endpoint, the current time and finalKey.
 */
package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.security.Security;
import com.dratatix.heb.zhidabustravel.util.MD5Util;
import com.dratatix.heb.zhidabustravel.util.StringUtil;

import java.text.SimpleDateFormat;

public class PostNewsModel extends PostBaseModel {

    //请求中可选的属性
    public int v_count;
    public int v_id; //默认 0

    @Override
    public String getSignContent() {
        // Both ints print as digits, so v_count 10 and v_id 0 give v_count=10&v_id=0.
        return "/busQInterfaceHEB/v1.0/newsBroadcast?" + "v_mid=" + v_mid + "&v_count=" + v_count + "&v_id=" + v_id;
    }

    public String getSignMsg() {
        Security security = Security.instance();

        String url = "http://203.0.113.10:20020/busQInterfaceHEB/v1.0/newsBroadcast?";

        // Removes the final question mark before the timestamp and finalKey are appended.
        url = url.substring(0, url.length() - 1);

        String date = getTime(); //获取当前的时间
        String content = url + date + finalKey;
        byte[] sign = security.sign(content);
        return StringUtil.convertHexBytesToString(sign, sign.length);
    }

    @Override
    public String getEncodeContent() {
        return getSignContent();
    }

    @Override
    public String toUrl() {

        StringBuffer signSource = new StringBuffer();
        signSource.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(signSource.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();
    }

    public String getTime() {
        SimpleDateFormat df;
        String time = "";
        try {
            df =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            time = df.format(System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

}
