/*
 * Product with a list of child ProductItem entries, one level deep.
 */
package cn.com.sylenor.rtx.models;

import java.util.List;

public class ProductTreeItem
{
	public int ProdId;
	public String ProdName;
	public List<ProductItem> Child;
}
