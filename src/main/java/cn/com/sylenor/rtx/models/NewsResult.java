/*
 * Result envelope whose return value is a paged ReturnValueBean of NewsItem entries.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class NewsResult extends OperateResult implements Serializable
{
	public ReturnValueBean<NewsItem> ReturnValue;
}
