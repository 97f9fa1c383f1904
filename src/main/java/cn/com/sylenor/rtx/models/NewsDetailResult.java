/*
 * Holds one news article's detail under the base result envelope: text, source, lock and cut-off
 * flags, comments, related articles and subscription state.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class NewsDetailResult extends OperateResult implements Serializable
{
	public ReturnValueBean ReturnValue;
	public static class ReturnValueBean
	{
		public int ID;
		/**
		 * Title starts as an empty string, so a missing key yields "" instead of null.
		 */
		public String Title = "";
		public String Publish_Time;
		public String TxtContent;
		public boolean TxtContentIsCut;//是否是截断的内容还需要显示更多
		public String Auth;// 来源
		public boolean IsLock;//是否锁定,false否，true是

		public List<CommentItem> CommentList;
		/** 相关资讯 */
		public List<NewsItem> RelatedList;
		public int MenuID;

		public int IsGag; // 是否禁言 1禁言

		public int IsFav; // 是否收藏

		public boolean IsSubscribeTag; // 是否关注新闻标签
		public int SubscribeTagId;//专题ID
		public String SubscribeTagName;//专题名称

		public String QQ;
	}
}
