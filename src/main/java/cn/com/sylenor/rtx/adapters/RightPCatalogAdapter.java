/*
 * Backs a ListView of catalog entries, with one title TextView per ProductItem and at most one row
 * highlighted. setCurrSelect records the highlighted position and redraws the list. getView
 * compares each position with that value: the matching row gets the selector drawable and white
 * text, and every other row gets a transparent background and black text. Rows are reused through
 * a ListItemView holder stored as the view's tag.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.ProductItem;

import java.util.List;

public class RightPCatalogAdapter extends BaseAdapter {
	private final List<ProductItem> listItems;// 数据集合
	private final LayoutInflater listContainer;// 视图容器
	private final int color;
	private final int tipColor;
	/**
	 * -1 matches no position, so nothing is highlighted until setCurrSelect is called.
	 */
	private int currFocusId = -1;

	public class ListItemView { // 自定义控件集合
		public TextView title;
	}

	public RightPCatalogAdapter(Context context, List<ProductItem> data) {
		this.listItems = data;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		color = context.getResources().getColor(R.color.black);
		tipColor = context.getResources().getColor(R.color.white);
	}

	public int getCount() {
		return listItems.size();
	}

	public ProductItem getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A null convertView means there is no recycled row; the holder is made once and kept in
		// the tag, so later binds skip findViewById.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.calalog_item, null);
			listItemView.title = (TextView) convertView.findViewById(R.id.tv_title);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		ProductItem item = listItems.get(position);
		listItemView.title.setText(item.ProdName);
		// The item is stored on the title's tag so a click handler can read it back from the view.
		listItemView.title.setTag(item);
		// Both branches set the background and the colour, because a recycled view may still carry
		// another position's highlight.
		if (position == currFocusId) {
			listItemView.title.setBackgroundResource(R.drawable.gridview_selector);
			listItemView.title.setTextColor(tipColor);
		} else {
			listItemView.title.setBackgroundResource(R.color.transparent);
			listItemView.title.setTextColor(color);
		}
		return convertView;
	}

	public void setCurrSelect(int pos){
		currFocusId = pos;
        notifyDataSetChanged();
	}
}
