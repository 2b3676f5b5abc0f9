/*
 * Builds the signed appSatisfaction query for a rider survey: the line, the weather, several
 * rating fields, comments, an overall score and the rider's name and phone. toUrl hashes the plain
 * query plus v_password into v_signMsg. It then encodes all thirteen fields in place and appends
 * the signature to the host address.
 */
package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PostSatisfactionModel extends PostBaseModel {

    public String line;
    public String weather;
    public String waitingTime;
    public String convenience;
    public String attitude;
    public String information;
    public String comfortability;
    public String waitingEnvironment;
    public String sanitationEnvironment;
    public String comments;
    /**
     * Unlike the int score in the evaluate request, this one is a String, so it is encoded with
     * the rest.
     */
    public String score;
    public String userName;
    public String userPhone;


    @Override
    public String getSignContent() {
        StringBuffer sb = new StringBuffer();
        // The parameter order here fixes the text that gets hashed, so reordering it changes
        // v_signMsg for the same inputs.
        sb.append("/busQInterfaceHEB/v1.0/appSatisfaction?").append("v_mid=").append(v_mid)
                .append("&line=").append(line)
                .append("&weather=").append(weather)
                .append("&waitingTime=").append(waitingTime)
                .append("&convenience=").append(convenience)
                .append("&attitude=").append(attitude)
                .append("&information=").append(information)
                .append("&comfortability=").append(comfortability)
                .append("&waitingEnvironment=").append(waitingEnvironment)
                .append("&sanitationEnvironment=").append(sanitationEnvironment)
                .append("&comments=").append(comments)
                .append("&score=").append(score)
                .append("&userName=").append(userName)
                .append("&userPhone=").append(userPhone);
        return sb.toString();
    }

    @Override
    public String getEncodeContent() {
        // Every field must be non-null, since URLEncoder.encode throws NullPointerException on
        // null. After this call the fields hold encoded text: 5 stays 5, but a comment containing
        // & becomes %26.
        try {
            line = URLEncoder.encode(line,"UTF-8");
            weather = URLEncoder.encode(weather,"UTF-8");
            waitingTime = URLEncoder.encode(waitingTime,"UTF-8");
            convenience = URLEncoder.encode(convenience,"UTF-8");
            attitude = URLEncoder.encode(attitude,"UTF-8");
            information = URLEncoder.encode(information,"UTF-8");
            comfortability = URLEncoder.encode(comfortability,"UTF-8");
            waitingEnvironment = URLEncoder.encode(waitingEnvironment,"UTF-8");
            sanitationEnvironment = URLEncoder.encode(sanitationEnvironment,"UTF-8");
            comments = URLEncoder.encode(comments,"UTF-8");
            score = URLEncoder.encode(score,"UTF-8");
            userName = URLEncoder.encode(userName,"UTF-8");
            userPhone = URLEncoder.encode(userPhone,"UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return getSignContent();
    }

    @Override
    public String toUrl() {
        StringBuffer signSource = new StringBuffer();
        // Hashing before encoding keeps the signature on the plain values.
        signSource.append(getSignContent()).append(v_password);
        v_signMsg = MD5Util.getMd5(signSource.toString());

        StringBuffer sb = new StringBuffer();
        sb.append("http://203.0.113.10:20020");
        sb.append(getEncodeContent())
                .append("&v_signMsg=").append(v_signMsg);
        return sb.toString();
    }
}
