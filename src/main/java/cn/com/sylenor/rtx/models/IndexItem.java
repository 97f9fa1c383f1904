/*
 * Holds one index entry for display and formats its change and price text without trailing zeros.
 */
package cn.com.sylenor.rtx.models;

import java.util.List;

public class IndexItem
{

	public List<IndexMvgItem> TbList;
	public String Name;
	public String Title;
	public String Price;
	public String Unit;
	public String ImgUrl;
	
	public double Diff;
	public String GetDiff()
	{
		String diff=String.valueOf(this.Diff);
		// The dot check keeps whole numbers intact: 2.0 becomes "2.0", then "2.", then "2", while
		// "100" has no dot and is never cut to "1".
		if(diff.indexOf(".")>0)
        {
			diff=diff.replaceAll("0+?$", "");//去掉多余的0
			diff=diff.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
		return diff;
	}
	
	public String GetPrice()
	{
		String price=this.Price;
		if(price.indexOf(".")>0)
        {
			price=price.replaceAll("0+?$", "");//去掉多余的0
			price=price.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
		return price;
	}
	
	public String ShowTime;
}
