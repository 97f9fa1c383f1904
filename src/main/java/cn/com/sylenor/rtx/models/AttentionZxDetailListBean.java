/*
 * fastjson response model for one page of items: ReturnValue is a single object with paging
 * counters and an Items list, each item giving Auth, Id, Length, PdfUrl, ShowTime and Title.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AttentionZxDetailListBean {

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
     * Paging counters arrive as sent; nothing here checks that CurrentPage stays within TotalPages
     * or that Items holds at most ItemsPerPage entries.
     */
    public static class ReturnValueDTO {

        @JSONField(name = "CurrentPage")
        public int currentPage;
        @JSONField(name = "ItemsPerPage")
        public int itemsPerPage;
        @JSONField(name = "TotalItems")
        public int totalItems;
        @JSONField(name = "TotalPages")
        public int totalPages;
        @JSONField(name = "Items")
        public List<ItemsDTO> items;

        /**
         * Length is an int and PdfUrl a string, both copied straight from the response.
         */
        public static class ItemsDTO {

            @JSONField(name = "Auth")
            public String auth;
            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "Length")
            public int length;
            @JSONField(name = "PdfUrl")
            public String pdfUrl;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "Title")
            public String title;
        }
    }
}
