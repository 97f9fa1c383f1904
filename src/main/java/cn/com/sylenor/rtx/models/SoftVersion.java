/*
 * Holds the newest app version details, with getters for its version code, name, download address
 * and update log.
 */
package cn.com.sylenor.rtx.models;

import java.io.Serializable;

public class SoftVersion extends OperateResult implements Serializable
{
	private  int NewSoftVersionId;
	private String NewSoftVersionName;
	private String NewMark;
	private String NewAndroidMark;
	private String DownloadUrl;
	private String NewSoftVersionDownUrl;

	public String getDownloadUrl() {
		return DownloadUrl;
	}
	public String getUpdateLog() {
		return NewMark;
	}

	public int getVersionCode() {
		return NewSoftVersionId;
	}

	public String getVersionName() {
		return NewSoftVersionName;
	}

	public String getNewName(){
		// Joins name and id without a separator; for example, "1.2" and 15 give "1.215".
		return NewSoftVersionName + NewSoftVersionId;
	}
}
