/*
 * Response that adds a list of entries to OperateResult, each entry holding an ad name, a head
 * image URL and a link URL.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class AdResult extends OperateResult implements Serializable {

    public List<ReturnValueBean> ReturnValue;


    public static class ReturnValueBean {

        public String AdName;
        public String HeadImgUrl;
        public String LinkUrl;
    }
}
