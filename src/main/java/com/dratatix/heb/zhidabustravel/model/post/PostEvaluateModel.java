package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostEvaluateModel extends PostBaseModel {

    public String v_line_uuid;
    public String v_line_dir;
    public String v_line_bdid;

    public String userName;
    public String userPhone;
    public String takebusDate;
    public String onTime;
    public String outTime;
    public String onStationName;
    public String outStationName;

    public int score;
    public String evaluate;

    @Override
    public String getSignContent() {
        String content = "/busQInterfaceHEB/v1.0/appEvaluate?" + "v_mid=" + v_mid
                + "&v_line_uuid=" + v_line_uuid
                + "&v_line_dir=" + v_line_dir
                + "&v_line_bdid=" + v_line_bdid
                + "&userName=" + userName
                + "&userPhone=" + userPhone
                + "&takebusDate=" + takebusDate
                + "&onTime=" + onTime
                + "&outTime=" + outTime
                + "&onStationName=" + onStationName
                + "&outStationName=" + outStationName
                + "&score=" + score
                + "&evaluate=" + evaluate;
        return content;
    }

    @Override
    public String getEncodeContent() {
        try {
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF_8");
            v_line_dir = URLEncoder.encode(v_line_dir, "UTF_8");
            v_line_bdid = URLEncoder.encode(v_line_bdid, "UTF_8");

            userName = URLEncoder.encode(userName, "UTF_8");
            userPhone = URLEncoder.encode(userPhone, "UTF_8");
            takebusDate = URLEncoder.encode(takebusDate, "UTF_8");
            onTime = URLEncoder.encode(onTime, "UTF_8");
            outTime = URLEncoder.encode(outTime, "UTF_8");

            onStationName = URLEncoder.encode(onStationName, "UTF_8");
            outStationName = URLEncoder.encode(outStationName, "UTF_8");
            evaluate = URLEncoder.encode(evaluate, "UTF_8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer buffer1 = new StringBuffer();
        buffer1.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(buffer1.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();
    }
}
