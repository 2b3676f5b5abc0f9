package com.dratatix.heb.zhidabustravel.model.json;

/**
 * 附件上传 (及意见反馈) 的应答，result "200" 为成功。
 */
public class JsonFeedbackResult extends JsonBaseModel {
}
