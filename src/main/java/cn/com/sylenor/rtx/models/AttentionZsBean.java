/*
 * Response model read with fastjson, where each JSONField annotation binds a capitalized server
 * key to a camelCase public field. The top level has a success flag, run timer, description and
 * status code, then a list of groups. Each group has a sort number, Pid, PName and a Data list of
 * entries with prices, averages and display strings.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class AttentionZsBean {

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
     * One group in ReturnValue, whose Data list holds the entries of that group.
     */
    public static class ReturnValueDTO {

        @JSONField(name = "SortNo")
        public int sortNo;
        @JSONField(name = "Pid")
        public int pid;
        @JSONField(name = "PName")
        public String pName;
        @JSONField(name = "Data")
        public List<DataDTO> data;

        /**
         * Price, Diff and the three averages are doubles, while LastPrice, Rate and the Str fields
         * stay strings as received.
         */
        public static class DataDTO {

            @JSONField(name = "AnnualAvg")
            public double annualAvg;
            @JSONField(name = "CustomID")
            public int customID;
            @JSONField(name = "Date")
            public String date;
            @JSONField(name = "Diff")
            public double diff;
            @JSONField(name = "DiffStr")
            public String diffStr;
            @JSONField(name = "ImgUrl")
            public String imgUrl;
            @JSONField(name = "LastPrice")
            public String lastPrice;
            @JSONField(name = "MonthlyAvg")
            public double monthlyAvg;
            @JSONField(name = "Name")
            public String name;
            @JSONField(name = "Ord")
            public int ord;
            @JSONField(name = "Price")
            public double price;
            @JSONField(name = "PriceStr")
            public String priceStr;
            @JSONField(name = "ProductID")
            public int productID;
            @JSONField(name = "ProductSortNo")
            public int productSortNo;
            @JSONField(name = "Rate")
            public String rate;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "SortNo")
            public int sortNo;
            @JSONField(name = "Title")
            public String title;
            @JSONField(name = "Unit")
            public String unit;
            @JSONField(name = "WeeklyAvg")
            public double weeklyAvg;

            //自定义 默认传空
            @JSONField(name = "Frequency")
            public String frequency = "";
            /**
             * isSelect has no JSONField annotation and starts false; Frequency above starts as an
             * empty string rather than null.
             */
            public boolean isSelect = false;
        }
    }
}
