/*
 * Maps a paged news list through fastjson @JSONField names. It uses the same NewsItem entries as
 * NewsResult, but the page counters sit inline and there is no inherited base class.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class NewsResult2 implements Serializable{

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
        /**
         * NewsItem carries no name mapping, so its entries bind by their own field names.
         */
        @JSONField(name = "Items")
        public List<NewsItem> items;
        @JSONField(name = "ItemsPerPage")
        public int itemsPerPage;
        @JSONField(name = "TotalItems")
        public int totalItems;
        @JSONField(name = "TotalPages")
        public int totalPages;
    }
}
