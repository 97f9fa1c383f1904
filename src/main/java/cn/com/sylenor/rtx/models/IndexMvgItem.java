package cn.com.sylenor.rtx.models;

import java.text.DecimalFormat;

public class IndexMvgItem
{
	public float AvePrice;
	public String GetPrice()
	{
		// Shows at most two decimals and drops trailing zeros: 3.456 gives "3.46" and 2.0 gives
		// "2".
		DecimalFormat df=new DecimalFormat("#.##");
		return df.format(AvePrice);
	}
	public String ShowTime;
}
