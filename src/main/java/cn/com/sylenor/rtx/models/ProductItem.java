/*
 * Serializable product entry holding only an id and a name.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class ProductItem implements Serializable
{
	public int ProdId;
	public String ProdName;
}
