/*
 * Plain holder of a type code, news and sort ids, an isFav flag and a JSON string.
 */
package cn.com.sylenor.rtx.models;

public class EventBusBean {

    public int type;
    public int newsId;
    public int sortId;
    public int sortId2;
    public boolean isFav;
    public String json;
}
