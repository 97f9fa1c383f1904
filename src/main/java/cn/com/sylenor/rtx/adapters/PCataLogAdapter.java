/*
 * Lists product names in a ListView and draws in a highlight color those whose ProdId appears in
 * the logged-in user's permission list. That list is read once in the constructor and only when
 * auto-login is on, so a login change made later is not reflected until a new adapter is created.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class PCataLogAdapter extends BaseAdapter {


    private final List<ProductItem> listItems;
    private final LayoutInflater listContainer;      //视图容器

    private final int color;

    /**
     * Starts empty, so without auto-login or stored user info every row stays black.
     */
    public List<ProductItem> myList = new ArrayList<ProductItem>();


    public PCataLogAdapter(Context context, List<ProductItem> listItems) {
        this.listContainer = LayoutInflater.from(context);
        this.listItems = listItems;

        Resources resource = context.getResources();
        color = resource.getColor(R.color.listitem_blue);
        if (UIUtils.Users.IsAutoLogin())
        {

            AppContext appContext = new AppContext();

            LoginResult LResult = appContext.GetUserInfo();
            if (LResult != null) {
                // Assumes ReturnValue and powList are present whenever stored user info exists; a
                // null list is tolerated by the null check in getView.
                this.myList = LResult.ReturnValue.powList.list;
            }
        }

    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(
                    R.layout.calalog_item, null);
            listItemView.title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        ProductItem Item =  listItems.get(position);

        listItemView.title.setText(Item.ProdName);
        // Reset to black first, because a recycled row may still carry the highlight color of
        // another product.
        listItemView.title.setTextColor(Color.BLACK);

        // 已开通权限的品种高亮显示
        if (myList != null) {
            // A linear scan per bound row that compares ProdId with ==; the first match sets the
            // highlight and ends the scan.
            for (ProductItem c : myList) {
                if (c.ProdId == Item.ProdId) {
                    listItemView.title.setTextColor(color);
                    break;
                }
            }
        }
        return convertView;
    }

    static class ListItemView {        //自定义控件集合
        public TextView title;
    }
}
