/*
 * Maps the product catalogue through fastjson @JSONField names into three lists, for quote, index
 * and normal products. Each list holds parent ProductDTO entries with ChildDTO children.
 */
package cn.com.sylenor.rtx.models;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class ProductCalalogResult2 {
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

        @JSONField(name = "HqProduct")
        public List<ProductDTO> hqProduct;
        @JSONField(name = "IndexProduct")
        public List<ProductDTO> indexProduct;
        @JSONField(name = "NormalProduct")
        public List<ProductDTO> normalProduct;

        public static class ProductDTO {
            @JSONField(name = "ProdId")
            public int prodId;
            @JSONField(name = "ProdName")
            public String prodName;
            @JSONField(name = "SortNo")
            public int sortNo;
            /**
             * Only children carry IsLock; a parent has no lock flag of its own.
             */
            @JSONField(name = "Child")
            public List<ChildDTO> child;
        }

        public static class ChildDTO {
            @JSONField(name = "ProdId")
            public int prodId;
            @JSONField(name = "ProdName")
            public String prodName;
            /**
             * Primitive, so a child without the IsLock key reads as unlocked.
             */
            @JSONField(name = "IsLock")
            public boolean isLock;
            /**
             * SortNo is an order key; none of these lists is sorted here.
             */
            @JSONField(name = "SortNo")
            public int sortNo;
        }
    }
}
