/*
 * Response model for a home payload read with fastjson. The common status fields sit at the top,
 * and ReturnValue groups eight lists under their server keys. These are three news lists, three
 * slider lists, an index list of price entries and a two-level product category tree. The nested
 * classes only hold data and no method checks them, so missing keys leave lists null and
 * primitives at zero or false.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class HomeDataBean {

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
     * Each field here is a List bound to one server key. Only key names matter, as given in the
     * JSONField values with their underscores, and not their order in the JSON.
     */
    public static class ReturnValueDTO {
        @JSONField(name = "News_Dynamic")
        public List<NewsDynamicDTO> news_Dynamic;
        @JSONField(name = "News_Important")
        public List<NewsImportantDTO> news_Important;
        @JSONField(name = "News_Point")
        public List<NewsPointDTO> news_Point;
        @JSONField(name = "SliderHY")
        public List<SliderHYDTO> sliderHY;
        @JSONField(name = "SliderZX")
        public List<SliderZXDTO> sliderZX;
        @JSONField(name = "IndexList")
        public List<IndexListDTO> indexList;
        @JSONField(name = "ProductCategory1")
        public List<ProductCategory1DTO> productCategory1;
        @JSONField(name = "SliderReport")
        public List<SliderReport> sliderReport;

        /**
         * Title, Abstract, Auth, Publish_Time and ShowTime are kept as received; IsLock is a
         * primitive boolean that stays false when absent.
         */
        public static class NewsDynamicDTO {

            /**
             * Named abstractX because abstract is a reserved Java word; the JSONField name still
             * binds it to the key Abstract.
             */
            @JSONField(name = "Abstract")
            public String abstractX;
            @JSONField(name = "Auth")
            public String auth;
            @JSONField(name = "HomeTypeID")
            public int homeTypeID;
            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "IsLock")
            public boolean isLock;
            @JSONField(name = "Publish_Time")
            public String publish_Time;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "Title")
            public String title;
        }

        /**
         * Same fields as NewsDynamicDTO, but declared as its own class, so the two lists have
         * distinct element types.
         */
        public static class NewsImportantDTO {

            @JSONField(name = "Abstract")
            public String abstractX;
            @JSONField(name = "Auth")
            public String auth;
            @JSONField(name = "HomeTypeID")
            public int homeTypeID;
            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "IsLock")
            public boolean isLock;
            @JSONField(name = "Publish_Time")
            public String publish_Time;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "Title")
            public String title;
        }

        /**
         * Same fields as the two other news classes, plus ImgUrl as an image URL string.
         */
        public static class NewsPointDTO {

            @JSONField(name = "Abstract")
            public String abstractX;
            @JSONField(name = "Auth")
            public String auth;
            @JSONField(name = "HomeTypeID")
            public int homeTypeID;
            @JSONField(name = "Id")
            public int id;
            @JSONField(name = "ImgUrl")
            public String imgUrl;
            @JSONField(name = "IsLock")
            public boolean isLock;
            @JSONField(name = "Publish_Time")
            public String publish_Time;
            @JSONField(name = "ShowTime")
            public String showTime;
            @JSONField(name = "Title")
            public String title;
        }

        /**
         * Slider entry with an AdName, HeadUrl, HomeTypeID, LinkUrl and a LinkAlt string.
         */
        public static class SliderHYDTO {

            @JSONField(name = "AdName")
            public String adName;
            @JSONField(name = "HeadUrl")
            public String headUrl;
            @JSONField(name = "HomeTypeID")
            public int homeTypeID;
            @JSONField(name = "LinkAlt")
            public String linkAlt;
            @JSONField(name = "LinkUrl")
            public String linkUrl;
        }

        /**
         * Same as SliderHYDTO but without LinkAlt, so that key is not kept for this list.
         */
        public static class SliderZXDTO {

            @JSONField(name = "AdName")
            public String adName;
            @JSONField(name = "HeadUrl")
            public String headUrl;
            @JSONField(name = "HomeTypeID")
            public int homeTypeID;
            @JSONField(name = "LinkUrl")
            public String linkUrl;
        }

        /**
         * Price entry with the same keys as the Data entries in AttentionZsBean, except LastPrice,
         * which is an int here and a String there.
         */
        public static class IndexListDTO {

            /**
             * AnnualAvg, MonthlyAvg and WeeklyAvg are all doubles read straight from the response.
             */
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
            public int lastPrice;
            @JSONField(name = "MonthlyAvg")
            public double monthlyAvg;
            @JSONField(name = "Name")
            public String name;
            @JSONField(name = "Ord")
            public int ord;
            /**
             * PriceStr and DiffStr are separate string fields beside the doubles Price and Diff,
             * and nothing here converts between them.
             */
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
        }

        /**
         * Top level of a two-level product tree: each category carries ProdId, ProdName, SortNo,
         * IsLock and its Child list.
         */
        public static class ProductCategory1DTO {

            @JSONField(name = "ProdId")
            public int prodId;
            @JSONField(name = "ProdName")
            public String prodName;
            @JSONField(name = "SortNo")
            public int sortNo;
            @JSONField(name = "IsLock")
            public boolean isLock;
            /**
             * The key Child fills productChild; the field name differs from the key, so only the
             * JSONField name binds them.
             */
            @JSONField(name = "Child")
            public List<HomeTabBean> productChild;
        }

        /**
         * Child node of ProductCategory1DTO with the same four scalar fields but no Child list, so
         * the tree stops at two levels.
         */
        public static class HomeTabBean {

            @JSONField(name = "ProdId")
            public int prodId;
            @JSONField(name = "ProdName")
            public String prodName;
            @JSONField(name = "SortNo")
            public int sortNo;
            @JSONField(name = "IsLock")
            public boolean isLock;
        }

        /**
         * Report slider entry with the SliderHYDTO fields plus Entry, held here as a String while
         * HomeMoreListBean keeps its Entry as an int.
         */
        public static class SliderReport {

            @JSONField(name = "AdName")
            public String adName;
            @JSONField(name = "HeadUrl")
            public String headUrl;
            @JSONField(name = "HomeTypeID")
            public int homeTypeID;
            @JSONField(name = "LinkAlt")
            public String linkAlt;
            @JSONField(name = "LinkUrl")
            public String linkUrl;
            @JSONField(name = "Entry")
            public String entry;
        }
    }
}
