/*
 * Reply of the latest-news request. Unlike the other replies, it keeps responseBody private behind
 * accessors, and it nests three levels deep: responseBody, its data (DataBeanX) with its own
 * result, and that object's data (DataBean) holding a title and content. The inherited top-level
 * result is a separate code from this inner one.
 */
package com.dratatix.heb.zhidabustravel.model.json;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 最新资讯 (getTopNews) 的应答。responseBody.data.result 为 "1" 时 responseBody.data.data 为一条资讯，
 * "0" 为没有新资讯。
 */
public class TopNewsResult extends JsonBaseModel {

    private ResponseBodyBean responseBody;

    public ResponseBodyBean getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(ResponseBodyBean responseBody) {
        this.responseBody = responseBody;
    }

    public static class ResponseBodyBean {

        private DataBeanX data;

        public DataBeanX getData() {
            return data;
        }

        public void setData(DataBeanX data) {
            this.data = data;
        }

        public static class DataBeanX {

            /**
             * Binds the JSON key result to resultX, so the inner code is read through getResultX.
             */
            @JSONField(name = "result")
            private String resultX;
            private DataBean data;

            public String getResultX() {
                return resultX;
            }

            public void setResultX(String resultX) {
                this.resultX = resultX;
            }

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            /**
             * Holds a title and content as plain text, worth reading only when the inner result
             * says a news item is present.
             */
            public static class DataBean {

                private String title;
                private String content;

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
