/*
 * Joins recognized speech text by taking the first candidate word of every segment in order.
 */
package com.dratatix.heb.zhidabustravel.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 解析讯飞听写（IAT）结果
 */
public class JsonParser {

    /**
     * {"ws":[{"cw":[{"w":"词"}]},...]} → 每段第一个候选词依次拼接
     */
    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        // Any parse error or missing key ends the loop and keeps the words joined so far, so a
        // partial or empty string comes back instead of an exception; segments 哈 and 尔滨 give 哈尔滨.
        try {
            JSONArray words = JSON.parseObject(json).getJSONArray("ws");
            for (int i = 0; i < words.size(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                ret.append(obj.getString("w"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret.toString();
    }
}
