/*
 * Comment record whose getStarNum formats the int StarNum as text.
 */
package cn.com.sylenor.rtx.models;

public class CommentItem {

    public int ID;
    public int NewsID;
    public int UserID;
    public String UserName;
    public String Description;
    public String HeadimgUrl;
    public String CreateDate;
    public String ShowTime;
    public int StarNum;

    /**
     * Returns "99+" above 99, the number itself from 1 to 99, and "赞" for zero or less; for
     * example 150 gives "99+" and 7 gives "7".
     */
    public String getStarNum() {
        return StarNum > 99 ? "99+" : (StarNum > 0? String.valueOf(StarNum): "赞");
    }

    public void setStarNum(int starNum) {
        StarNum = starNum;
    }
}
