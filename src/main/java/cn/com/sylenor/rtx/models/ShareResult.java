/*
 * Result envelope with only the inherited status fields and no return value.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class ShareResult extends OperateResult implements Serializable
{
}
