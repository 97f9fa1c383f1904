/*
 * Maps one index detail response onto plain fields through fastjson @JSONField names, which bind
 * the capitalised JSON keys to camelCase fields. The outer status fields wrap ReturnValueDTO,
 * which carries a parent name and id plus two lists, Data entries and OtherList entries. Each
 * entry holds a price, a change and three chart series (daily, weekly, monthly). Each series is an
 * XAxis list of labels beside a YAxis list of values. Parsing fills the fields, and nothing in
 * these classes reads or checks them.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 指数详细
 */
public class IndexDetailBean {

    @JSONField(name = "Description")
    public String description;
    /**
     * Primitive fields such as this stay 0 or false when the key is absent, so a response without
     * IsSuccess reads as failure.
     */
    @JSONField(name = "IsSuccess")
    public boolean isSuccess;
    @JSONField(name = "ReturnValue")
    public ReturnValueDTO returnValue;
    @JSONField(name = "RunTimer")
    public int runTimer;
    @JSONField(name = "StatusCode")
    public int statusCode;

    /**
     * Holds the payload; it is null when the response lacks ReturnValue, so callers must check it
     * before reading data or otherList.
     */
    public static class ReturnValueDTO {
        @JSONField(name = "Data")
        public List<DataDTO> data;
        @JSONField(name = "OtherList")
        public List<OtherListDTO> otherList;
        @JSONField(name = "PName")
        public String pName;
        @JSONField(name = "Pid")
        public int pid;

        /**
         * Entries of the Data list; compared with OtherListDTO it adds the monthly settlement
         * fields and the _title key.
         */
        public static class DataDTO {
            @JSONField(name = "AnnualPrice")
            public String annualPrice;
            @JSONField(name = "CustomID")
            public int customID;
            @JSONField(name = "DailyAvg")
            public DailyAvgDTO dailyAvg;
            @JSONField(name = "Date")
            public String date;
            /**
             * Diff is the numeric change and DiffStr its text form as sent; the two are filled
             * independently and nothing keeps them in step.
             */
            @JSONField(name = "Diff")
            public double diff;
            @JSONField(name = "DiffStr")
            public String diffStr;
            @JSONField(name = "ImgUrl")
            public String imgUrl;
            @JSONField(name = "IsFollow")
            public boolean isFollow;//是否收藏？
            @JSONField(name = "IsMonthlySettlement")
            public boolean isMonthlySettlement;
            @JSONField(name = "LastPrice")
            public double lastPrice;
            @JSONField(name = "MonthlyAvg")
            public MonthlyAvgDTO monthlyAvg;
            @JSONField(name = "MonthlyPrice")
            public String monthlyPrice;
            @JSONField(name = "MonthlySettlement")
            public String monthlySettlement;
            @JSONField(name = "MonthlySettlementPeriod")
            public String monthlySettlementPeriod;
            @JSONField(name = "Name")
            public String name;
            @JSONField(name = "Price")
            public double price;
            @JSONField(name = "PriceStr")
            public String priceStr;
            @JSONField(name = "ProductID")
            public int productID;
            @JSONField(name = "ProductSortNo")
            public int productSortNo;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "Title")
            public String title;
            /**
             * The underscore key _title binds to this separate field, so Title and _title can
             * arrive with different values.
             */
            @JSONField(name = "_title")
            public String title2;
            @JSONField(name = "Unit")
            public String unit;
            @JSONField(name = "WeeklyAvg")
            public WeeklyAvgDTO weeklyAvg;
            @JSONField(name = "WeeklyPrice")
            public String weeklyPrice;
            /**
             * Defaults to an empty string, so an absent Rate key leaves "" here, whereas
             * OtherListDTO.rate stays null in the same case.
             */
            @JSONField(name = "Rate")
            public String rate = "";

            /**
             * These chart types belong to DataDTO; the like-named types under OtherListDTO are
             * distinct classes and cannot be assigned across.
             */
            public static class DailyAvgDTO {
                /**
                 * Horizontal axis labels; nothing here checks that this list and YAxis have the
                 * same length.
                 */
                @JSONField(name = "XAxis")
                public List<String> xAxis;
                /**
                 * YAxis holds boxed Double values, so a JSON null entry stays null and unboxing it
                 * to double throws NullPointerException.
                 */
                @JSONField(name = "YAxis")
                public List<Double> yAxis;
            }

            public static class MonthlyAvgDTO {
                @JSONField(name = "XAxis")
                public List<String> xAxis;
                @JSONField(name = "YAxis")
                public List<Double> yAxis;
            }

            public static class WeeklyAvgDTO {
                @JSONField(name = "XAxis")
                public List<String> xAxis;
                @JSONField(name = "YAxis")
                public List<Double> yAxis;
            }
        }

        /**
         * Entries of the OtherList; same shape as DataDTO but without IsMonthlySettlement,
         * MonthlySettlement, MonthlySettlementPeriod and _title, and its rate starts as null.
         */
        public static class OtherListDTO {
            @JSONField(name = "AnnualPrice")
            public String annualPrice;
            @JSONField(name = "CustomID")
            public int customID;
            @JSONField(name = "DailyAvg")
            public DailyAvgDTO dailyAvg;
            @JSONField(name = "Date")
            public String date;
            @JSONField(name = "Diff")
            public double diff;
            @JSONField(name = "DiffStr")
            public String diffStr;
            @JSONField(name = "ImgUrl")
            public String imgUrl;
            @JSONField(name = "IsFollow")
            public boolean isFollow;
            @JSONField(name = "LastPrice")
            public double lastPrice;
            @JSONField(name = "MonthlyAvg")
            public MonthlyAvgDTO monthlyAvg;
            @JSONField(name = "MonthlyPrice")
            public String monthlyPrice;
            @JSONField(name = "Name")
            public String name;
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
            @JSONField(name = "Title")
            public String title;
            @JSONField(name = "Unit")
            public String unit;
            @JSONField(name = "WeeklyAvg")
            public WeeklyAvgDTO weeklyAvg;
            @JSONField(name = "WeeklyPrice")
            public String weeklyPrice;

            public static class DailyAvgDTO {
                @JSONField(name = "XAxis")
                public List<String> xAxis;
                @JSONField(name = "YAxis")
                public List<Double> yAxis;
            }

            public static class MonthlyAvgDTO {
                @JSONField(name = "XAxis")
                public List<String> xAxis;
                @JSONField(name = "YAxis")
                public List<Double> yAxis;
            }

            public static class WeeklyAvgDTO {
                @JSONField(name = "XAxis")
                public List<String> xAxis;
                @JSONField(name = "YAxis")
                public List<Double> yAxis;
            }
        }
    }
}
