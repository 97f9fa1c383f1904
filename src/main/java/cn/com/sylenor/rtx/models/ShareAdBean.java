/*
 * Maps a list of share advertisements through fastjson @JSONField names, each entry giving a name,
 * a link and four image addresses.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ShareAdBean {

    @JSONField(name = "Description")
    public String description;
    @JSONField(name = "IsSuccess")
    public boolean isSuccess;
    /**
     * Unlike most envelopes here, ReturnValue is a list, so an empty array yields an empty list
     * and a missing key yields null.
     */
    @JSONField(name = "ReturnValue")
    public List<ReturnValueDTO> returnValue;
    @JSONField(name = "RunTimer")
    public int runTimer;
    @JSONField(name = "StatusCode")
    public int statusCode;

    public static class ReturnValueDTO {
        @JSONField(name = "AdName")
        public String adName;
        @JSONField(name = "HeadImgUrl")
        public String headImgUrl;
        @JSONField(name = "ImgUrl")
        public String imgUrl;
        @JSONField(name = "LinkUrl")
        public String linkUrl;
        @JSONField(name = "MetImgUrl")
        public String metImgUrl;
        @JSONField(name = "MetRelImgUrl")
        public String metRelImgUrl;
    }
}
