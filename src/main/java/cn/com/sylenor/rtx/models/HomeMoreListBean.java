/*
 * fastjson response model for a paged news list. ReturnValue holds page counters and an Items
 * list. Each item has Title, Abstract, Auth, two time strings, IsLock and IsHomeNews flags, an
 * Entry int and a HomeTypeID.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HomeMoreListBean {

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
         * Has the NewsDynamicDTO fields of HomeDataBean plus Entry and IsHomeNews, read from the
         * same key names.
         */
        public static class ItemsDTO {

            /**
             * Named abstractX because abstract is a reserved Java word; the JSONField name binds
             * it to the key Abstract.
             */
            @JSONField(name = "Abstract")
            public String abstractX;
            @JSONField(name = "Auth")
            public String auth;
            @JSONField(name = "Entry")
            public int entry;
            @JSONField(name = "HomeTypeID")
            public int homeTypeID;
            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "IsHomeNews")
            public boolean isHomeNews;
            @JSONField(name = "IsLock")
            public boolean isLock;
            @JSONField(name = "Publish_Time")
            public String publish_Time;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "Title")
            public String title;
        }
    }
}
