/*
 * fastjson response model whose ReturnValue is one entry with an Id, a Title and TxtContent text.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

public class HelpDetailBean {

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
     * A single object rather than a list, so ReturnValue stays null when the response lacks that
     * key.
     */
    public static class ReturnValueDTO {

        @JSONField(name = "TxtContent")
        public String txtContent;
        @JSONField(name = "Id")
        public int id;
        @JSONField(name = "Title")
        public String title;
    }
}
