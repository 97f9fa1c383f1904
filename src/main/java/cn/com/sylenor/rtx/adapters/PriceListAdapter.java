/*
 * Shows price rows (title, price, unit and remark) in a ListView and colors the price by the
 * item's Trend code. The three colors are resolved once in the constructor, and getView only
 * chooses among them.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.PriceResult;

import java.util.List;

public class PriceListAdapter extends BaseAdapter {


    private final List<PriceResult.ReturnValueBean.PriceItem> listItems;
    private final LayoutInflater listContainer;      //视图容器


    /**
     * Looked up once from resources so each bind avoids another resource lookup.
     */
    private final int norcolor;
    private final int downcolor;
    private final int upcolor;  //上涨色


    /**
     * 存放控件
     */
    public class ListItemView{
        /**标题*/
        public TextView title;
        /**内容信息*/
        public TextView des;
        public TextView price;
        public TextView unit;
    }


    public PriceListAdapter(Context context, List<PriceResult.ReturnValueBean.PriceItem> listItems) {
        this.listContainer = LayoutInflater.from(context);
        // The list is kept by reference, so the caller changes it and calls notifyDataSetChanged
        // to redraw.
        this.listItems = listItems;

        Resources resource = context.getResources();
        norcolor = resource.getColor(R.color.listitem_gray);  //平盘色
        downcolor = resource.getColor(R.color.listitem_green);  //下跌色
        upcolor = resource.getColor(R.color.listitem_red);  //上涨色

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(
                    R.layout.price_list_item, null);
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            listItemView.price =  (TextView)  convertView
                    .findViewById(R.id.tv_price);
            listItemView.unit =  (TextView)  convertView
                    .findViewById(R.id.tv_unit);
            listItemView.des =  (TextView)  convertView
                    .findViewById(R.id.tv_description);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        PriceResult.ReturnValueBean.PriceItem Item =  listItems.get(position);

        listItemView.title.setText(Item.Title);
        listItemView.title.setTag(Item);
        listItemView.price.setText(Item.ShowPrice);
        listItemView.unit.setText(Item.Unit);

        //标注颜色
        switch (Item.Trend)
        {
            case 1: // 上涨
                listItemView.price.setTextColor(upcolor);
                break;
            case 3: // 下跌
                listItemView.price.setTextColor(downcolor);
                break;
            case 2: // 平盘
            default:
                listItemView.price.setTextColor(norcolor);
                break;
        }
        listItemView.des.setText(Item.Remark);


        return convertView;
    }


    @Override
    public int getCount() {
        return  listItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the price item itself; a position out of range throws, as List.get does.
        return  listItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
