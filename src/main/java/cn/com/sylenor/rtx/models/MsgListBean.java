/*
 * Maps one page of message headers through fastjson @JSONField names. Each ItemsDTO gives id,
 * title, sender id, read flag, status, type and creation date, and MsgDetailBean's SendContent
 * carries the text.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MsgListBean {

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
        @JSONField(name = "CurrentPage")
        public int currentPage;
        @JSONField(name = "Items")
        public List<ItemsDTO> items;
        @JSONField(name = "ItemsPerPage")
        public int itemsPerPage;
        @JSONField(name = "TotalItems")
        public int totalItems;
        @JSONField(name = "TotalPages")
        public int totalPages;

        public static class ItemsDTO {
            @JSONField(name = "CreateDate")
            public String createDate;
            @JSONField(name = "FromID")
            public int fromID;
            @JSONField(name = "Id")
            public int id;
            /**
             * IsRead is a primitive, so an item without the key reads as unread.
             */
            @JSONField(name = "IsRead")
            public boolean isRead;
            /**
             * Status and Type are bare ints with no meaning attached here.
             */
            @JSONField(name = "Status")
            public int status;
            @JSONField(name = "Title")
            public String title;
            @JSONField(name = "Type")
            public int type;
        }
    }
}
