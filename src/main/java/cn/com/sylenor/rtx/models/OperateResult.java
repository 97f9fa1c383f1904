/*
 * Common base for result envelopes, with success flag, description and status code.
 */
package cn.com.sylenor.rtx.models;

import java.util.Date;

/**
 * 操作结果
 */
public abstract class OperateResult
{
	/**
	 * Set once at construction to the current time in milliseconds; it has a getter and no setter.
	 */
	private long RetTimer=new Date().getTime();
	public long getRetTimer() {
		return this.RetTimer;
	}
	
	/**
	 * 是否成功
	 */
	public boolean IsSuccess;
	public String Description;
	public int StatusCode;
	
}
