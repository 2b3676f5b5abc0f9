/*
 * Version-check reply nested as responseBody.result: read resultCode first, then versionData for
 * the newer version's name, package address and notes.
 */
package com.dratatix.heb.zhidabustravel.model.json;

public class JsonCheckVersionResult extends JsonBaseModel {

    public ResponseBody responseBody;

    public static class ResponseBody {

        public Result result;
    }

    public static class Result {

        /** "0" 已是最新版本，"1" 有新版本。 */
        public String resultCode;

        public VersionData versionData;
    }

    /** 新版本信息。 */
    public static class VersionData {

        public String versionName;

        /** 安装包下载地址。 */
        public String downloadUrl;

        /** 更新说明。 */
        public String content;
    }
}
