package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 服务器应答的基类。result 为结果码 (各接口的成功码不同，如 "00"、"200")，rcontent 为错误说明。
 */
public class JsonBaseModel {

    public String result;

    public String rcontent;
}
