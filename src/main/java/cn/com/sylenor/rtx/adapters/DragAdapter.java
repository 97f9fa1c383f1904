/*
 * Base class for adapters whose lists the user reorders by dragging. Subclasses must move their
 * data model in onDataModelMove and may turn on a placeholder view through isUseCopyView and
 * copyView. By default no copy view is used and copyView returns null.
 */
package cn.com.sylenor.rtx.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class DragAdapter extends BaseAdapter {

	public DragAdapter() {
	}
	/**
	 * 
	 * @Description : 如果我们想要在移动过程中展示曾经被移动的Item位置为空的效果，就需要使用该方法
	 */
	public View copyView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 
	 * @Description : 如果我们想要在移动过程中展示曾经被移动的Item位置为空的效果，就需要让该方法返回true
	 */
	public boolean isUseCopyView() {
		return false;
	}
	/**
	 * 
	 * @Description : 列表数据位置互换,数据模型跟着动
	 * @param startPos
	 * @param endPos
	 */
	public abstract void onDataModelMove(int startPos, int endPos);
}
