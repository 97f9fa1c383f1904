/*
 * Result envelope holding news grouped by app, each group giving the app's id, name and its
 * NewsItem list.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class NewsRtpResult extends OperateResult implements Serializable {

    public List<ReturnValueBean> ReturnValue;
    public static class ReturnValueBean {

        public int AppID;
        public String AppName;

        public List<NewsItem> Data;

    }
}
