/*
 * Result envelope whose return value is text, empty by default.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

/**
 * 操作结果 返回字符串值
 */

public class StringResult extends OperateResult implements Serializable
{
	public String ReturnValue="";
}
