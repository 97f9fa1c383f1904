/*
 * Shows `IndexTreeItem` groups as expandable headers and their `IndexItem` entries as rows with
 * price, change, time and unit. Tapping a row toggles a detail area that shows either a table of
 * `IndexMvgItem` rows or an image. `isFrist` records which rows are open, keyed by group and child
 * position, so that recycled views reopen the detail when they are bound again. `ChangeCatlog`
 * clears that record. Opening a row schedules a scroll that brings the row's title towards one
 * third of the screen height.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.IndexItem;
import cn.com.sylenor.rtx.models.IndexMvgItem;
import cn.com.sylenor.rtx.models.IndexTreeItem;
import cn.com.sylenor.rtx.uikit.xUtilsImage;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *自定义Adpter
 *
 */
public class MyExpandableAdapter extends BaseExpandableListAdapter{

    private final Context mContext;
    private final List<IndexTreeItem> groupArray;
    /**
     * Maps a row key to true once its detail has been opened and to false once it is closed; a
     * missing key counts as closed.
     */
    private Map<Integer,Boolean> isFrist;
    private final int downcolor;
    private final int upcolor;
    private final ExpandableListView exListView;
    /**
     * One third of the screen height, for example 640 for a 1920-pixel screen; it is the target
     * line for the scroll after a row opens.
     */
    private final int scHeight;
    /**
     * Written by each delayed scroll task; it holds the distance between the row title and the
     * one-third line.
     */
    private int posHeight;//控件位置相对三分之一屏幕高度的偏移

    public MyExpandableAdapter(Context context, ExpandableListView exlistview, List<IndexTreeItem> groups) {
        this.mContext = context;
        groupArray = groups;
        isFrist = new HashMap<Integer, Boolean>();
        downcolor=context.getResources().getColor(R.color.listitem_green);
        upcolor=context.getResources().getColor(R.color.listitem_red);
        exListView = exlistview;
        scHeight = ScreenUtils.getScreenHeight() / 3;//三分之一屏幕高度
    }

    /**
     * 获取分组长度
     */
    @Override
    public int getGroupCount() {
        return groupArray.size();
    }
    /**
     * 获取子项长度 //判断有没有子数据
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group's `Data` list must be non-null, since its size is read directly.
        return groupArray.get(groupPosition).Data.size();
    }
    /**
     * 获取标题组
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupArray.get(groupPosition);
    }
    /**
     * 获取子项
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groupArray.get(groupPosition).Data.get(childPosition);
    }
    /**
     * 获取标题组id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, so they only stay meaningful while the group list keeps its
        // order.
        return groupPosition;
    }
    /**
     * 获取子项id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
    /**
     * 返回true，表示组和子项的id是唯一的
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
    /**
     * 子项是否可选中，如果要设置子项的点击事件，需要返回true
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void ChangeCatlog()
    {
        // The keys are built from positions, so a new map collapses every row on the next bind
        // once the listed groups have changed.
        isFrist = new HashMap<Integer, Boolean>();
    }

    /**
     * 获取标题组的显示Item显示
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.index_expandlist_group_title, null);
            groupHolder.groupName = (TextView) convertView
                    .findViewById(R.id.tv_title);
            groupHolder.arrow = ((ImageView) convertView
                    .findViewById(R.id.iv_arrow));
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The arrow is set on every bind because a recycled header may still show the other state.
        if (isExpanded) {
            groupHolder.arrow.setBackgroundResource(R.drawable.arrow_down);
        } else {
            groupHolder.arrow.setBackgroundResource(R.drawable.arrow_right);
        }
        groupHolder.groupName.setText(groupArray.get(groupPosition).PName);



        return convertView;
    }

    /**
     * 获取子项的显示Item
     */
    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.index_expandlist_item, null);
            childHolder.childName = (TextView) convertView.findViewById(R.id.tv_title);
            childHolder.childPirce= (TextView) convertView.findViewById(R.id.tv_price);
            childHolder.childDiff=(TextView)convertView.findViewById(R.id.tv_diff);
            childHolder.childTime=(TextView)convertView.findViewById(R.id.tv_time);
            childHolder.iv_arrow=(ImageView) convertView.findViewById(R.id.iv_arrow);
            childHolder.childFullName=(TextView)convertView.findViewById(R.id.tv_fulltime);
            childHolder.childUnit=(TextView)convertView.findViewById(R.id.tv_unit);
            childHolder.childImg=(ImageView)convertView.findViewById(R.id.iv_pic);
            childHolder.chlidLay=(LinearLayout)convertView.findViewById(R.id.lay_day);
            childHolder.chlidMonth=(LinearLayout)convertView.findViewById(R.id.lay_month);

            // Sizing happens only when a view is inflated. On a 1080-pixel-wide screen the image
            // gets a minimum width of 756 and a width of 864, and recycled views keep these
            // values.
            childHolder.childImg.setMinimumWidth(ScreenUtils.getScreenWidth()*7/10);
            ViewGroup.LayoutParams viewParams=childHolder.childImg.getLayoutParams();
            viewParams.width=ScreenUtils.getScreenWidth()*8/10;
            childHolder.childImg.setLayoutParams(viewParams);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        final IndexItem item= groupArray.get(groupPosition).Data.get(childPosition);
        childHolder.childName.setText(item.Name);

        childHolder.childPirce.setText(item.GetPrice());
        childHolder.childDiff.setText(item.GetDiff());
        // A positive change is drawn in `upcolor`, a negative one in `downcolor`, and zero in
        // black.
        if(item.Diff>0)
        {
            childHolder.childDiff.setTextColor(upcolor);
        }else if(item.Diff<0)
        {
            childHolder.childDiff.setTextColor(downcolor);
        }else{
            childHolder.childDiff.setTextColor(Color.BLACK);
        }
        childHolder.childTime.setText(item.ShowTime);
        childHolder.childName.setTag(item);
        childHolder.childFullName.setText(item.Title);
        childHolder.childUnit.setText(item.Unit);
        // The detail starts hidden on each bind; the `isFrist` check below reopens it for rows
        // recorded as open.
        childHolder.chlidLay.setVisibility(View.GONE);

        // The key is unique per row while a group has fewer than 1000 children; for example, group
        // 2, child 5 gives 2005.
        final int key = groupPosition*1000+childPosition;


        // With no table rows and no image URL there is nothing to expand, so the arrow is hidden
        // but keeps its space.
        if((item.TbList.size()==0)&&(item.ImgUrl == null))
        {
            childHolder.iv_arrow.setVisibility(android.view.View.INVISIBLE);
        }else{
            childHolder.iv_arrow.setVisibility(android.view.View.VISIBLE);
        }

        // Restores an opened detail on a recycled or rebound view, so scrolling away and back does
        // not collapse the row.
        if (isFrist.get(key) != null && isFrist.get(key)) {
            onBindNextLevel(childHolder, item);
            childHolder.iv_arrow.setImageResource(R.drawable.icon_up);
        } else {
            childHolder.iv_arrow.setImageResource(R.drawable.icon_down);
        }
        /**
         * 子项的点击事件
         */
        convertView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(final View arg0) {
                  // The key is first marked closed and only set to true on the opening path, so a
                  // closing tap leaves it recorded as closed.
                  isFrist.put(key, false);
                  if (childHolder.chlidLay.getVisibility() == View.GONE) {

                      onBindNextLevel(childHolder, item);
                      childHolder.iv_arrow.setImageResource(R.drawable.icon_up);
                      isFrist.put(key, true);

                      // The 200 ms delay lets the expanded detail lay out before the title's
                      // screen position is read.
                      arg0.postDelayed(new Runnable() {
                          @Override
                          public void run() {
                              int[] getLocation = new int[2];
                              childHolder.childName.getLocationOnScreen(getLocation);
                              // For example, a title at y=900 with `scHeight` 640 gives a
                              // 260-pixel scroll over 500 ms; a row already above the line is not
                              // scrolled.
                              posHeight = getLocation[1] - scHeight;//控件在屏幕上的位置减去三分之一屏幕高度
                              if(posHeight>0&&exListView != null)
                                  exListView.smoothScrollBy(posHeight, 500);//滚动的位置
                          }
                      },200);

                  } else {
                      childHolder.iv_arrow
                              .setImageResource(R.drawable.icon_down);
                      childHolder.chlidLay.setVisibility(View.GONE);
                  }

              }
        });


        return convertView;
    }

    /**
     * Keeps the header's views in the view tag so recycled headers skip `findViewById`.
     */
    class GroupHolder {
        public TextView groupName;
        public ImageView arrow;
    }

    /**
     * Keeps the child row's views in the view tag; the delayed scroll and the click listener also
     * reach the views through it.
     */
    class ChildHolder {
        public TextView childName;
        public TextView childPirce;
        public TextView childDiff;
        public TextView childTime;
        public TextView childFullName;
        public TextView childUnit;
        public ImageView iv_arrow;
        public ImageView  childImg;
        public LinearLayout chlidLay;
        public LinearLayout chlidMonth;
    }
    void onBindNextLevel(ChildHolder childHolder,IndexItem item)
    {
       childHolder.chlidLay.setVisibility(View.VISIBLE);
        // A table of rows takes priority over the image when both are present.
        if((item.TbList!=null)&&(item.TbList.size()>0)) {
            childHolder.childImg.setVisibility(View.GONE);
            childHolder.chlidMonth.setVisibility(View.VISIBLE);
            // Old rows are cleared first so that rebinding the same or a recycled view does not
            // stack duplicate table rows.
            childHolder.chlidMonth.removeAllViews();
            for (IndexMvgItem mvgItem : item.TbList) {
                View monthRow = LayoutInflater.from(mContext).inflate(R.layout.index_expandlist_item_02, null);
                TextView tvTime = (TextView) monthRow.findViewById(R.id.tv_month_fulltime) ;
                TextView tvUnit = (TextView) monthRow.findViewById(R.id.tv_month_unit) ;
                tvTime.setText(mvgItem.ShowTime);
                tvUnit.setText(mvgItem.GetPrice());
                childHolder.chlidMonth.addView(monthRow);
            }
        }else if(!ObjectUtils.isEmpty(item.ImgUrl))
        {
            childHolder.childImg.setVisibility(View.VISIBLE);
            childHolder.chlidMonth.setVisibility(View.GONE);
            xUtilsImage.display(childHolder.childImg,item.ImgUrl);
        }else{
            // Nothing to show: hide what a recycled view showed for another child.
            childHolder.childImg.setVisibility(View.GONE);
            childHolder.chlidMonth.setVisibility(View.GONE);
        }
    }

}
