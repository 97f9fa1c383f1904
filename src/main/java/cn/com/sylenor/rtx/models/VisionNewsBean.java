/*
 * Data model for a paged news response. fastjson maps each capitalized JSON key, such as IsSuccess
 * or ReturnValue, to the lower-case field under it. The top level holds the status fields, and the
 * ReturnValue body holds the content.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class VisionNewsBean {

    @JSONField(name = "IsSuccess")
    public boolean isSuccess;
    @JSONField(name = "StatusCode")
    public int statusCode;
    @JSONField(name = "Description")
    public String description;
    @JSONField(name = "ReturnValue")
    public ReturnValueDTO returnValue;
    @JSONField(name = "RunTimer")
    public int runTimer;

    /**
     * Response body holding one page of news items, the slider entries and the paging counters, as
     * the server sends them.
     */
    public static class ReturnValueDTO {
        @JSONField(name = "Items")
        public List<NewsItem> items;
        @JSONField(name = "Slider")
        public List<SliderDTO> slider;
        @JSONField(name = "CurrentPage")
        public int currentPage;
        @JSONField(name = "ItemsPerPage")
        public int itemsPerPage;
        @JSONField(name = "TotalItems")
        public int totalItems;
        @JSONField(name = "TotalPages")
        public int totalPages;


        public static class SliderDTO {
            @JSONField(name = "Title")
            public String title;
            @JSONField(name = "ImgUrl")
            public String imgUrl;
            @JSONField(name = "ID")
            public int iD;
        }
    }
}
