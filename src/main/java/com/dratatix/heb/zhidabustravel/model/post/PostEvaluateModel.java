/*
 * Builds the signed appEvaluate query for a rider's rating of a trip. It carries the line
 * identity, the rider's name and phone, the ride date, boarding and alighting times and stations,
 * a numeric score and free text. toUrl signs the plain query with v_password, then encodes every
 * string field in place and appends v_signMsg.
 */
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

    /**
     * Being an int, score is written as plain digits, so 4 gives score=4, and it is the one value
     * getEncodeContent leaves untouched.
     */
    public int score;
    public String evaluate;

    @Override
    public String getSignContent() {
        return "/busQInterfaceHEB/v1.0/appEvaluate?" + "v_mid=" + v_mid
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
    }

    @Override
    public String getEncodeContent() {
        // Each string field is replaced by its encoded form, so Chinese station names or spaces
        // become percent sequences or +. Any null field makes URLEncoder throw
        // NullPointerException.
        try {
            v_line_uuid = URLEncoder.encode(v_line_uuid, "UTF-8");
            v_line_dir = URLEncoder.encode(v_line_dir, "UTF-8");
            v_line_bdid = URLEncoder.encode(v_line_bdid, "UTF-8");

            userName = URLEncoder.encode(userName, "UTF-8");
            userPhone = URLEncoder.encode(userPhone, "UTF-8");
            takebusDate = URLEncoder.encode(takebusDate, "UTF-8");
            onTime = URLEncoder.encode(onTime, "UTF-8");
            outTime = URLEncoder.encode(outTime, "UTF-8");

            onStationName = URLEncoder.encode(onStationName, "UTF-8");
            outStationName = URLEncoder.encode(outStationName, "UTF-8");
            evaluate = URLEncoder.encode(evaluate, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer signSource = new StringBuffer();
        // Signing happens first so the hash covers the plain values that getEncodeContent is about
        // to overwrite.
        signSource.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(signSource.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();
    }
}
