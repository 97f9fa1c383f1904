/*
 * Holds the paging, filter and action values a list query is built from.
 */
package cn.com.sylenor.rtx.models;

import cn.com.sylenor.rtx.uikit.UIUtils;

public class QueryParams
{
    public int act = UIUtils.LISTVIEW_ACTION_INIT;
    public int newsid = 0;
    public int appid = 0;
    public int propid = 0;
    public String entry = "";
    public String homeTypeID = "";
    public int pid = 0;
    public int iPage=1;
    public int TypeID=0;//页签类型
    public String sTimer = "";//开始时间
    public String eTimer = "";//结束时间
    public String Keys="";

    public String Msg;
    public void setMsg(String msg) {
        this.Msg = msg;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getAppid() {
        return appid;
    }

    public String getKeys() {
        return Keys;
    }

    public void setKeys(String keys) {
        Keys = keys;
    }

    public void setAction(int action)
    {
        act = action;
        // Any action other than scrolling restarts paging, so a refresh after page 4 sets iPage
        // back to 1, while a scroll leaves it at 4 for the caller to advance.
        if(action != UIUtils.LISTVIEW_ACTION_SCROLL)
            iPage =1;
    }
}
