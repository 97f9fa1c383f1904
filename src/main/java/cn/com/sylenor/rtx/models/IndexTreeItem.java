/*
 * Groups IndexItem entries under one parent name and id.
 */
package cn.com.sylenor.rtx.models;

import java.util.List;

public class IndexTreeItem
{
	public String PName;
	public int pid;
	public List<IndexItem> Data;
}
