/*
 * Result envelope whose return value has no fixed type and is left as Object.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class ObjectResult extends OperateResult implements Serializable
{

	/**
	 * 返回自定义的值
	 */
	public Object ReturnValue;
}
