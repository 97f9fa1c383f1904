/*
 * fastjson response model whose ReturnValue is a list of entries, each with an Id, a MenuID string
 * and a Tag.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AttentionZxBean {

    @JSONField(name = "IsSuccess")
    public boolean isSuccess;
    @JSONField(name = "RunTimer")
    public int runTimer;
    @JSONField(name = "Description")
    public String description;
    @JSONField(name = "StatusCode")
    public int statusCode;
    @JSONField(name = "ReturnValue")
    public List<ReturnValueDTO> returnValue;

    /**
     * Unlike the mapped fields, isSelect has no JSONField annotation and no initializer, so it
     * starts false.
     */
    public static class ReturnValueDTO {

        @JSONField(name = "Id")
        public int id;
        @JSONField(name = "MenuID")
        public String menuID;
        @JSONField(name = "Tag")
        public String tag;

        //自定义
        public boolean isSelect;
    }
}
