/*
 * Result envelope whose return value is a list of product trees.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;
import java.util.List;

public class ProductCalalogResult extends OperateResult implements Serializable
{
	public List<ProductTreeItem> ReturnValue;
}
