/*
 * Generic page container with page counters plus two item lists, Context and data.
 */
package cn.com.sylenor.rtx.models;

import java.util.List;

public class ReturnValueBean<T>
{
	   public int total;
	   public int TotalPages;
	   public int CurrentPage;
	   public int ItemsPerPage;
	   
	   public List<T> Context;

	   public List<T> data;
}
