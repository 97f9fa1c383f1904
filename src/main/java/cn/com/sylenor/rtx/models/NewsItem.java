/*
 * Describes one news entry in lists, plus a collapsed flag kept only locally.
 */
package cn.com.sylenor.rtx.models;

public class NewsItem
{
	public int ID;
	public String Title;
	public String SubTitle;
	public String Publish_Time;
	public String Pre_UrlOut;
	public String ShowTime;
	public String Info_ID;
	public String indexData = "";//指数内容界面同期用

	public String GetNewsID()
    {
		// Turns the int ID into text; for example, 42 gives "42".
		return String.valueOf(this.ID);
    }
	/** 是否收藏 */
	public boolean IsFav;

	/** 是否详细页 */
	public int IsDtl;

	public int AppID;
	
	/** 原文 */
	public String PdfUrl;

	/* 1-新闻 2-资讯 3-图片*/
	public String homeTypeID;
	/**模块**/
	public String entry;

	/** 大小 */
	public long Length;

	public String Abstract;

	/**
	 * Package-private and starting false; classes outside the package reach it only through the
	 * two accessors below.
	 */
	boolean isCollapsed = false;

	/** 是否是要展开的行 */
	public boolean isCollapsed() {
		return isCollapsed;
	}

	public void setCollapsed(boolean collapsed) {
		isCollapsed = collapsed;
	}

	public String Auth;

	public String ImgUrl;

}
