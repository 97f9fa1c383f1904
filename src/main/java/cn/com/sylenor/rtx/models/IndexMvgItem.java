package cn.com.sylenor.rtx.models;

import java.text.DecimalFormat;

public class IndexMvgItem
{
	public float AvePrice;
	public String GetPrice()
	{
		// Shows at most two decimals and drops trailing zeros: 3.456 gives "3.46", 2.0 gives
		// "2" and 0.5 gives "0.5".
		DecimalFormat df=new DecimalFormat("0.##");
		return df.format(AvePrice);
	}
	public String ShowTime;
}
