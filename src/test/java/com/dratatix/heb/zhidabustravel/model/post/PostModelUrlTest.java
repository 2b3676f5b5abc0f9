package com.dratatix.heb.zhidabustravel.model.post;

import com.dratatix.heb.zhidabustravel.util.MD5Util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The signed request URLs that the bus backend is called with. */
public class PostModelUrlTest {

    private static final String HOST = "http://203.0.113.10:20020";

    @Test
    public void lineUrlIsSignedOverTheRawContentAndSendsBrtForItsUuid() {
        PostLineModel m = new PostLineModel();
        m.v_line_uuid = "30092";
        String raw = "/busQInterfaceHEB/v1.0/lineInfo?v_mid=YOUR_V_MID&v_line_uuid=30092";
        assertEquals(HOST + "/busQInterfaceHEB/v1.0/lineInfo?v_mid=YOUR_V_MID&v_line_uuid=BRT&v_signMsg="
                + MD5Util.getMd5(raw + "YOUR_V_PASSWORD"), m.toUrl());
    }

    @Test
    public void evaluateUrlEncodesEachValueAfterSigning() {
        PostEvaluateModel m = new PostEvaluateModel();
        m.v_line_uuid = "1"; m.v_line_dir = "0"; m.v_line_bdid = "bd1";
        m.userName = "张三"; m.userPhone = "13800000000"; m.takebusDate = "2026-12-18";
        m.onTime = "08:00"; m.outTime = "08:30"; m.onStationName = "中央大街"; m.outStationName = "博物馆";
        m.score = 5; m.evaluate = "very good";
        String sign = MD5Util.getMd5(m.getSignContent() + m.v_password);
        String url = m.toUrl();
        assertEquals(HOST + "/busQInterfaceHEB/v1.0/appEvaluate?v_mid=YOUR_V_MID&v_line_uuid=1&v_line_dir=0"
                + "&v_line_bdid=bd1&userName=%E5%BC%A0%E4%B8%89&userPhone=13800000000&takebusDate=2026-12-18"
                + "&onTime=08%3A00&outTime=08%3A30&onStationName=%E4%B8%AD%E5%A4%AE%E5%A4%A7%E8%A1%97"
                + "&outStationName=%E5%8D%9A%E7%89%A9%E9%A6%86&score=5&evaluate=very+good&v_signMsg=" + sign, url);
    }

    @Test
    public void uploadUrlCarriesTheEvaluationId() {
        PostUploadModel m = new PostUploadModel();
        m.evaluateId = "42";
        assertEquals(HOST + "/busQInterfaceHEB/v1.0/uploadFile?v_mid=YOUR_V_MID&evaluateId=42&v_signMsg="
                + MD5Util.getMd5("/busQInterfaceHEB/v1.0/uploadFile?v_mid=YOUR_V_MID&evaluateId=42YOUR_V_PASSWORD"), m.toUrl());
    }
}
