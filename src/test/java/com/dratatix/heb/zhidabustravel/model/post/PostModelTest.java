/*
 * Checks the URLs the request models build: host, path with v_mid and the model's fields, then
 * v_signMsg. The signature is the MD5 of the path and query followed by a key string, computed
 * once over the unencoded text, while the URL itself carries the percent-encoded values.
 */
package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The signed request URLs of the bus backend: the signature covers what the URL sends, once. */
public class PostModelTest {

    private static final String HOST = "http://203.0.113.10:20020";

    private static String signed(String raw) {
        // raw is everything after the host, so host changes never affect the signature.
        return "&v_signMsg=" + MD5Util.getMd5(raw + "YOUR_V_PASSWORD");
    }

    @Test
    public void theBrtLineIsSignedAsItIsSent() {
        PostLineModel m = new PostLineModel();
        m.v_line_uuid = "30092";
        String raw = "/busQInterfaceHEB/v1.0/lineInfo?v_mid=YOUR_V_MID&v_line_uuid=BRT";
        assertEquals(HOST + raw + signed(raw), m.toUrl());
    }

    @Test
    public void theSurveyCarriesOneSignatureOverItsAnswers() {
        PostSatisfactionModel m = new PostSatisfactionModel();
        m.line = m.weather = m.waitingTime = m.convenience = m.attitude = m.information = m.comfortability
                = m.waitingEnvironment = m.sanitationEnvironment = m.score = "5";
        m.comments = "好";
        m.userName = "张三";
        m.userPhone = "13800000000";
        String fields = "&line=5&weather=5&waitingTime=5&convenience=5&attitude=5&information=5&comfortability=5"
                + "&waitingEnvironment=5&sanitationEnvironment=5&comments=%s&score=5&userName=%s&userPhone=13800000000";
        String path = "/busQInterfaceHEB/v1.0/appSatisfaction?v_mid=YOUR_V_MID";
        // 好 and 张三 travel as UTF-8 percent escapes, but the signature covers them unencoded;
        // comments comes between sanitationEnvironment and score.
        assertEquals(HOST + path + String.format(fields, "%E5%A5%BD", "%E5%BC%A0%E4%B8%89")
                + signed(path + String.format(fields, "好", "张三")), m.toUrl());
    }

    @Test
    public void feedbackTextIsEncoded() {
        PostFeedbackModel m = new PostFeedbackModel();
        m.v_osversion = "15";
        m.v_name = "张三";
        m.v_phone = "13800000000";
        m.v_content = "车晚 & 慢";
        String raw = "/busQInterfaceHEB/v1.0/appFeedBack?v_mid=YOUR_V_MID&v_osversion=15&v_name=%s"
                + "&v_phone=13800000000&v_content=%s";
        // A space becomes + and & becomes %26, so the content cannot split into extra query
        // parameters.
        assertEquals(HOST + String.format(raw, "%E5%BC%A0%E4%B8%89", "%E8%BD%A6%E6%99%9A+%26+%E6%85%A2")
                + signed(String.format(raw, "张三", "车晚 & 慢")), m.toUrl());
    }
}
