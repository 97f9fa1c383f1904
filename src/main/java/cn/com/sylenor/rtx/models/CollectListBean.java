package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * fastjson response model for a paged list. ReturnValue holds the page counters and an Items list.
 * Each item has Title, Abstract, Auth, ShowTime, an AppID and ID, and an IsRemoved flag with its
 * own RemovedTitle.
 */
public class CollectListBean {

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
         * isSelect, after the mapped fields, has no JSONField annotation and is initialized to
         * false.
         */
        public static class ItemsDTO {

            /**
             * Named abstractX because abstract is a reserved Java word; the JSONField name still
             * binds it to the key Abstract.
             */
            @JSONField(name = "Abstract")
            public String abstractX;
            @JSONField(name = "AppID")
            public int appId;
            @JSONField(name = "Auth")
            public String auth;
            @JSONField(name = "ID")
            public int iD;
            /**
             * IsRemoved comes with RemovedTitle, a string kept apart from Title.
             */
            @JSONField(name = "IsRemoved")
            public boolean isRemoved;
            @JSONField(name = "RemovedTitle")
            public String removedTitle;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "Title")
            public String title;

            //自定义
            public boolean isSelect = false;
        }
    }
}
