/*
 * Result envelope whose return value is a SoftVersion record.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class UpdateResult extends OperateResult implements Serializable
{
	public SoftVersion ReturnValue;
}
