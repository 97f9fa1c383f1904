/*
 * Comment page response extending OperateResult; ReturnValue holds total, page counters, an
 * untyped Context and the CommentItem list in data.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class CommentResult extends OperateResult implements Serializable {

    public ReturnValueBean ReturnValue;


    public static class ReturnValueBean {

        public int total;
        public int CurrentPage;
        public int ItemsPerPage;
        public int TotalPages;
        public Object Context;
        public List<CommentItem> data;

    }


}
