/*
 * Reply that carries the server-assigned evaluateId inside responseBody, alongside the inherited
 * result code and message.
 */
package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 评价提交的应答，result "200" 为成功，evaluateId 用于随后上传附件。
 */
public class JsonEvaluateResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public String evaluateId;
    }
}
