/*
 * Result envelope whose return value is a list of IndexTreeItem groups.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class IndexResult extends OperateResult implements Serializable
{
	public List<IndexTreeItem> ReturnValue;
}
