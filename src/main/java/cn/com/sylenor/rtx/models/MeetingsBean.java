/*
 * Maps one page of an exhibition listing through fastjson @JSONField names. ReturnValueDTO carries
 * the page counters, the page's ItemsDTO entries and the MeetingTypeDTO categories sent with it.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 会展
 */
public class MeetingsBean {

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
        /**
         * CurrentPage against TotalPages tells whether another page exists; for example, page 3 of
         * 3 is the last.
         */
        @JSONField(name = "CurrentPage")
        public int currentPage;
        @JSONField(name = "Items")
        public List<ItemsDTO> items;
        @JSONField(name = "ItemsPerPage")
        public int itemsPerPage;
        @JSONField(name = "MeetingType")
        public List<MeetingTypeDTO> meetingType;
        @JSONField(name = "TotalItems")
        public int totalItems;
        @JSONField(name = "TotalPages")
        public int totalPages;

        public static class ItemsDTO {
            @JSONField(name = "Address")
            public String address;
            /**
             * Each date arrives twice, as a raw EndDate string and a formatted EndDateStr; neither
             * is parsed here.
             */
            @JSONField(name = "EndDate")
            public String endDate;
            @JSONField(name = "EndDateStr")
            public String endDateStr;
            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "ImgUrl")
            public String imgUrl;
            @JSONField(name = "Meeting_Name")
            public String meeting_Name;
            @JSONField(name = "StartDate")
            public String startDate;
            @JSONField(name = "StartDateStr")
            public String startDateStr;
            @JSONField(name = "WebSite")
            public String webSite;
        }

        public static class MeetingTypeDTO {
            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "ImgUrl")
            public String imgUrl;
            /**
             * Ord is the order key for types; the list is not sorted here.
             */
            @JSONField(name = "Ord")
            public int ord;
            @JSONField(name = "TTypeName")
            public String tTypeName;
            @JSONField(name = "WebSite")
            public String webSite;
        }
    }
}
