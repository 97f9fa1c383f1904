/*
 * Result envelope for a price list with a display time and PriceItem rows.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class PriceResult extends OperateResult implements Serializable {
    public ReturnValueBean ReturnValue;

    public static class ReturnValueBean {
        public String ShowTime;
        /**
         * data and Data are two distinct fields of the same element type, each bound on its own.
         */
        public List<PriceItem> data;

        public static class PriceItem {
            public int ID;
            public int ProductID;
            public String Title;
            public String ShowPrice;
            public int Trend;
            public double Price;
            public String Unit;
            public String Date;
            public String Top_Price;
            public String Remark;
        }

        public List<PriceItem> Data;
    }
}
