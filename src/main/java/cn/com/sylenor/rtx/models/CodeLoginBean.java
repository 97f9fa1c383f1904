/*
 * fastjson response model whose ReturnValue is a single record with a mobile number, a code, its
 * creation date, an id and two flags.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

public class CodeLoginBean {

    @JSONField(name = "IsSuccess")
    public boolean isSuccess;
    @JSONField(name = "RunTimer")
    public int runTimer;
    @JSONField(name = "Description")
    public String description;
    @JSONField(name = "StatusCode")
    public int statusCode;
    @JSONField(name = "ReturnValue")
    public ReturnValueDTO returnValue;

    /**
     * IsReply and IsUse are primitive booleans, so they stay false when their keys are missing
     * from the JSON.
     */
    public static class ReturnValueDTO {

        @JSONField(name = "CreateDate")
        public String createDate;
        @JSONField(name = "Id")
        public int id;
        @JSONField(name = "IsReply")
        public boolean isReply;
        @JSONField(name = "IsUse")
        public boolean isUse;
        @JSONField(name = "Mobile")
        public String mobile;
        @JSONField(name = "Code")
        public String code;
    }
}
