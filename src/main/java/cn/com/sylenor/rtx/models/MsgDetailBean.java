/*
 * Maps the response for one message, holding its id, title, body in SendContent and creation date
 * as a string, under the usual status fields.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

public class MsgDetailBean {

    @JSONField(name = "Description")
    public String description;
    @JSONField(name = "IsSuccess")
    public boolean isSuccess;
    @JSONField(name = "ReturnValue")
    public ReturnValueDTO returnValue;
    @JSONField(name = "RunTimer")
    public int runTimer;
    @JSONField(name = "StatusCode")
    public int statusCode;

    public static class ReturnValueDTO {
        @JSONField(name = "CreateDate")
        public String createDate;
        @JSONField(name = "Id")
        public int id;
        /**
         * SendContent is kept exactly as received; nothing here alters it.
         */
        @JSONField(name = "SendContent")
        public String sendContent;
        @JSONField(name = "Title")
        public String title;
    }
}
