/*
 * fastjson response model for a paged list. ReturnValue holds CurrentPage, ItemsPerPage,
 * TotalItems, TotalPages and an Items list whose entries carry only an Id and a Title.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HelpListBean {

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
         * Id and Title are the only fields kept, and any other keys in an item map to nothing
         * here.
         */
        public static class ItemsDTO {

            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "Title")
            public String title;
        }
    }
}
