/*
 * Builds the home screen as a RecyclerView of exactly seven fixed cards, in this order: banner,
 * category tabs, indices, viewpoints with a report banner, dynamics, important news and member
 * banner. getItemViewType maps each position to a type constant, and onCreateViewHolder inflates
 * that type's layout into its holder. onBindViewHolder then fills the holder from the single
 * HomeDataBean given to setData, creating a new nested adapter on every bind. The "more" links
 * open MoreListActivity with a type number, report banner taps open WebViewActivity, and the sort
 * icon hands the category list to the listener set through setDrawerOpenListener.
 */
package cn.com.sylenor.rtx.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.models.HomeDataBean;
import cn.com.sylenor.rtx.ui.MoreListActivity;
import cn.com.sylenor.rtx.ui.WebViewActivity;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * Null until setData is called. While it or its returnValue is null, binding does nothing, so
     * the seven cards show their bare layouts.
     */
    private HomeDataBean data;
    /**
     * 适配器card的type列表
     * 使用顺序：
     * 1、在这里定义一个即将要使用的表格样式的编号，使用时候需要用到的地方
     * 2、在onCreateViewHolder中对应的编号中，添加即将使用的布局
     */
    public static final int TAB_VIEW = 0;//Tab
    /**
     * The constant values do not follow screen order: getItemViewType puts BANNER_VIEW (1) at
     * position 0 and TAB_VIEW (0) at position 1.
     */
    public static final int BANNER_VIEW = 1;//广告
    public static final int INDEX_VIEW = 2;//指数
    public static final int POINT_VIEW = 3;//观点
    public static final int DYNAMIC_VIEW = 4;//动态
    public static final int IMPORTANT_VIEW = 5;//重要消息
    public static final int HY_VIEW = 6;//会员广告

    /**
     * This context also starts activities without a new-task flag, so it is expected to be an
     * Activity.
     */
    public HomeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each known type gets its own layout and holder; any other value, such as
        // getItemViewType's -1, falls through to null.
        if (viewType == TAB_VIEW) {
            // Passing parent with attachToRoot false keeps the XML layout params without adding
            // the view; RecyclerView adds the view itself.
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_tab_layout, parent, false);
            return new HomeTabItemViewHolder(view);
        } else if (viewType == BANNER_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_banner_layout, parent, false);
            return new HomeBannerItemViewHolder(view);
        } else if (viewType == INDEX_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_index_layout2, parent, false);
            return new HomeIndexItemViewHolder(view);
        } else if (viewType == POINT_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_point_layout, parent, false);
            return new HomePointItemViewHolder(view);
        } else if (viewType == DYNAMIC_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_dynamic_layout, parent, false);
            return new HomeDynamicItemViewHolder(view);
        } else if (viewType == IMPORTANT_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_important_layout, parent, false);
            return new HomeImportantViewHolder(view);
        } else if (viewType == HY_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.home_item_hy_layout, parent, false);
            return new HomeHYViewHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (data == null) {
            return;
        }
        if (data.returnValue == null) {
            return;
        }
        if (holder instanceof HomeTabItemViewHolder) {
            HomeTabItemViewHolder homeTabItemViewHolder = (HomeTabItemViewHolder) holder;
            // A new layout manager and a new HomeTabAdapter are built on every bind, and the tab
            // list is given to the adapter after it is attached.
            homeTabItemViewHolder.rvTabs.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            HomeTabAdapter tabAdapter = new HomeTabAdapter(mContext);
            homeTabItemViewHolder.rvTabs.setAdapter(tabAdapter);
            tabAdapter.setData(data.returnValue.productCategory1);

            //实例化点击事件
            homeTabItemViewHolder.ivSort.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //向上传递数据
                    listener.onDrawerOpened(data.returnValue.productCategory1);
                }
            });
        }

        if (holder instanceof HomeBannerItemViewHolder) {
            HomeBannerItemViewHolder homeBannerItemViewHolder = (HomeBannerItemViewHolder) holder;
            // The sliderZX list goes straight into the top banner's adapter.
            BannerAdapter bannerAdapter = new BannerAdapter(data.returnValue.sliderZX, mContext);
            homeBannerItemViewHolder.banner.setAdapter(bannerAdapter);
        }

        if (holder instanceof HomeIndexItemViewHolder) {
            HomeIndexItemViewHolder homeIndexItemViewHolder = (HomeIndexItemViewHolder) holder;
            // Three columns, so for example six indices fill two rows.
            homeIndexItemViewHolder.rvIndex.setLayoutManager(new GridLayoutManager(mContext, 3));
            HomeIndexAdapter indexAdapter = new HomeIndexAdapter(mContext);
            homeIndexItemViewHolder.rvIndex.setAdapter(indexAdapter);
            indexAdapter.setData(data.returnValue.indexList);
            // The time shown comes from indexList's first entry; an empty list shows no time.
            String updateTime = data.returnValue.indexList.isEmpty() ? "" : "更新时间: " + data.returnValue.indexList.get(0).showTime;
            homeIndexItemViewHolder.tvTime.setText(updateTime);
        }

        //PointViewHolder点击事件
        if (holder instanceof HomePointItemViewHolder) {
            HomePointItemViewHolder homePointItemViewHolder = (HomePointItemViewHolder) holder;
            homePointItemViewHolder.rvPoint.setLayoutManager(new LinearLayoutManager(mContext));
            // HomePointAdapter serves both the viewpoint card (second argument 1, fed by setData)
            // and the important card (argument 2, fed by setData2).
            HomePointAdapter pointAdapter = new HomePointAdapter(mContext, 1);
            homePointItemViewHolder.rvPoint.setAdapter(pointAdapter);
            pointAdapter.setData(data.returnValue.news_Point);
            List<String> urls = new ArrayList<>();
            // Only each sliderReport entry's head image URL is taken, in order. Banner position n
            // therefore matches sliderReport index n, which the click handler uses to find
            // linkUrl.
            for (HomeDataBean.ReturnValueDTO.SliderReport sliderReport : data.returnValue.sliderReport) {
                urls.add(sliderReport.headUrl);
            }
            BannerAdapter3 bannerAdapter = new BannerAdapter3(urls, mContext);
            homePointItemViewHolder.banner.setAdapter(bannerAdapter);
            bannerAdapter.setListener(new BannerAdapter3.OnBannerClickListener() {
                @Override
                public void onBannerClicked(int position) {
                    openWebView(data.returnValue.sliderReport.get(position).linkUrl);
                }
            });

            homePointItemViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The viewpoint card opens the more list with type 3; the dynamics and
                    // important cards below use 4 and 5.
                    Intent intent = new Intent(mContext, MoreListActivity.class);
                    intent.putExtra("more_type", 3);//根据不同的布局进入不同类型
                    mContext.startActivity(intent);
                }
            });
        }

        //DynamicViewHolder点击事件
        if (holder instanceof HomeDynamicItemViewHolder) {
            HomeDynamicItemViewHolder homeDynamicItemViewHolder = (HomeDynamicItemViewHolder) holder;
            homeDynamicItemViewHolder.rvDynamic.setLayoutManager(new LinearLayoutManager(mContext));
            HomeDynamicAdapter dynamicAdapter = new HomeDynamicAdapter(mContext);
            homeDynamicItemViewHolder.rvDynamic.setAdapter(dynamicAdapter);
            dynamicAdapter.setData(data.returnValue.news_Dynamic);
            homeDynamicItemViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MoreListActivity.class);
                    intent.putExtra("more_type", 4);
                    mContext.startActivity(intent);
                }
            });
        }

        //ImportantViewHolder点击事件
        if (holder instanceof HomeImportantViewHolder) {
            HomeImportantViewHolder homeImportantViewHolder = (HomeImportantViewHolder) holder;
            homeImportantViewHolder.rvImportant.setLayoutManager(new LinearLayoutManager(mContext));
            HomePointAdapter pointAdapter = new HomePointAdapter(mContext, 2);
            homeImportantViewHolder.rvImportant.setAdapter(pointAdapter);
            pointAdapter.setData2(data.returnValue.news_Important);
            homeImportantViewHolder.tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, MoreListActivity.class);
                    intent.putExtra("more_type", 5);
                    mContext.startActivity(intent);
                }
            });
        }

        // The member banner gets the sliderHY list through BannerAdapter2.
        if (holder instanceof HomeHYViewHolder) {
            HomeHYViewHolder homeHYViewHolder = (HomeHYViewHolder) holder;
            BannerAdapter2 bannerAdapter2 = new BannerAdapter2(data.returnValue.sliderHY, mContext);
            homeHYViewHolder.banner.setAdapter(bannerAdapter2);
        }
    }

    @Override
    public int getItemCount() {
        // The count is fixed at 7 whether or not data has arrived, matching positions 0 to 6 in
        // getItemViewType.
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions map to types: 0 banner, 1 tabs, 2 index, 3 viewpoints, 4 dynamics, 5
        // important, 6 member banner; any other position gives -1.
        if (position == 0) {
            return BANNER_VIEW;
        }
        if (position == 1) {
            return TAB_VIEW;
        }
        if (position == 2) {
            return INDEX_VIEW;
        }
        if (position == 3) {
            return POINT_VIEW;
        }
        if (position == 4) {
            return DYNAMIC_VIEW;
        }
        if (position == 5) {
            return IMPORTANT_VIEW;
        }
        if (position == 6) {
            return HY_VIEW;
        }

        return -1;
    }

    /**
     * Replaces the whole bean and rebinds all seven cards, which rebuilds each card's nested
     * adapter.
     */
    public void setData(HomeDataBean data) {
        this.data = data;
        notifyDataSetChanged();
    }

    class HomeTabItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvTabs;
        ImageView ivSort;//添加点击按钮

        public HomeTabItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rvTabs = itemView.findViewById(R.id.rv_home_tab);
            ivSort = itemView.findViewById(R.id.iv_sort);
        }
    }

    class HomeBannerItemViewHolder extends RecyclerView.ViewHolder {

        Banner banner;

        public HomeBannerItemViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    class HomeIndexItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvIndex;
        TextView tvTime;

        public HomeIndexItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rvIndex = itemView.findViewById(R.id.rv_home_index);
            tvTime = itemView.findViewById(R.id.tv_update_time);
        }
    }

    /**
     * Holder for the viewpoint card: its news list, its "more" link and its report banner.
     */
    class HomePointItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvPoint;
        TextView tvMore;

        ImageView ivReportPic1;

        ImageView ivReportPic2;

        ImageView ivReportPic3;

        Banner banner;

        public HomePointItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rvPoint = itemView.findViewById(R.id.rv_home_point);
            tvMore = itemView.findViewById(R.id.tv_point_more);
            ivReportPic1 = itemView.findViewById(R.id.iv_reportPic1);
            ivReportPic2 = itemView.findViewById(R.id.iv_reportPic2);
            ivReportPic3 = itemView.findViewById(R.id.iv_reportPic3);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    class HomeDynamicItemViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvDynamic;
        TextView tvMore;

        public HomeDynamicItemViewHolder(@NonNull View itemView) {
            super(itemView);
            rvDynamic = itemView.findViewById(R.id.rv_home_dynamic);
            tvMore = itemView.findViewById(R.id.tv_dynamic_more);
        }
    }

    class HomeImportantViewHolder extends RecyclerView.ViewHolder {

        RecyclerView rvImportant;
        TextView tvMore;

        public HomeImportantViewHolder(@NonNull View itemView) {
            super(itemView);
            rvImportant = itemView.findViewById(R.id.rv_home_important);
            tvMore = itemView.findViewById(R.id.tv_important_more);
        }
    }

    class HomeHYViewHolder extends RecyclerView.ViewHolder {

        Banner banner;

        public HomeHYViewHolder(@NonNull View itemView) {
            super(itemView);
            banner = itemView.findViewById(R.id.banner);
        }
    }

    /**
     * Must be set before the sort icon is tapped, because the click handler calls it directly.
     */
    OnDrawerOpenListener listener;

    public void setDrawerOpenListener(OnDrawerOpenListener listener) {
        this.listener = listener;
    }

    //提供一个为获取数据方法
    public interface OnDrawerOpenListener {
        /**
         * Gets the productCategory1 list as it is in the adapter's data at the moment of the tap.
         */
        void onDrawerOpened(List<HomeDataBean.ReturnValueDTO.ProductCategory1DTO> data);//向上传递
    }

    //打开网页的方法
    private void openWebView(String url) {
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("web_url", url);
        mContext.startActivity(intent);
    }

}
