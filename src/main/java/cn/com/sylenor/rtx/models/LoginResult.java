/*
 * Describes the login response as the inherited status fields plus a ReturnValueBean with three
 * parts. Those parts are the product lists a user may view, the account's base profile and a
 * PowerInfo tree of product groups. PowerInfo nests groups into ChildDTO products and those into
 * AppListDTO apps, so data runs from group to child product to app. No field carries a name
 * mapping, so renaming one changes the key it binds to.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class LoginResult extends OperateResult implements Serializable
{
    public ReturnValueBean ReturnValue;

    /**
     * Any of the three parts is null if the response omits it; nothing here fills defaults.
     */
    public static class ReturnValueBean {

        public PowListBean powList;
        public BaseInfoBean BaseInfo;
        public PowerInfoBean PowerInfo;

        /**
         * hqlist holds product trees while list and news10 hold flat ProductItem entries.
         */
        public static class PowListBean {
            public List<ProductTreeItem> hqlist;
            public List<ProductItem> list;
            public List<ProductItem> news10;
        }

        public static class BaseInfoBean {
            public String HeadimgUrl;
            public String Account;
            public String UserName;
            public String PWD;
            public String TokenSecret;
            public String ShareToken;
            public String EndDateStr;
            public String ServiceTel;
            public  int IsGag;
        }

        public static class PowerInfoBean {

            public List<ItemClassDTO> news_sd;
            public List<ItemClassDTO> news_kx;
            public List<ItemClassDTO> news30;
            public List<News2004DTO> news2004;
            public List<ItemClassDTO> hqlist;
            public List<ListDTO> List;
            /**
             * news10 and news20 use Object elements, so their entries have no fixed shape in this
             * type.
             */
            public List<Object> news10;
            public List<Object> news20;

            public static class ChildDTO {
                public int ProdId;
                public String ProdName;
                public int sortNo;
                /**
                 * Starts false on each new object, so a parsed product is unselected unless the
                 * payload or a caller sets it.
                 */
                public boolean isSelect=false;

                public List<AppListDTO> AppList;
            }

            public static class AppListDTO {
                public int AppID;
                public String AppName;
                public int Sort;
                public boolean isSelect=false;

                /**
                 * Getter for AppID, the only accessor in this tree; every other field is read
                 * directly.
                 */
                public int getAppID() {
                    return AppID;
                }
            }

            public static class News2004DTO {
                public int ProdId;
                public String ProdName;
                public int SortNo;
                /**
                 * Child links a group to its products, each of which lists its apps in AppList.
                 */
                public List<ChildDTO> Child;
            }

            /**
             * Element type of news_sd, news_kx, news30 and hqlist; it matches News2004DTO but adds
             * the isSelect flag.
             */
            public static class ItemClassDTO {
                public boolean isSelect=false;

                public int ProdId;
                public String ProdName;
                public int SortNo;

                public List<ChildDTO> Child;
            }

            public static class ListDTO {
                public int ProdId;
                public String ProdName;
                public int SortNo;
            }

            public static class News30DTO {
                public int ProdId;
                public String ProdName;
                public int SortNo;
                public List<ChildDTO> Child;
            }

            public static class NewsKxDTO {
                public int ProdId;
                public String ProdName;
                public int SortNo;
                public List<ChildDTO> Child;
            }

            public static class NewsSdDTO {
                public int ProdId;
                public String ProdName;
                public int SortNo;
                public List<ChildDTO> Child;
            }

            public static class HqlistDTO {

                public int ProdId;
                public String ProdName;
                public int SortNo;
                public List<ChildDTO> Child;

            }
        }
    }
}
