/*
 * Shows a two-row horizontal category picker: the first row lists top-level category entries and
 * the second row lists the children of the selected entry. The view keeps the current entry list
 * plus the selected first- and second-level ids, and it writes the isSelect flags on the shared
 * beans in place. A tap in either row updates those ids and reports the second-level id to the
 * listener. setData seeds the rows from the first entry. changeView applies a selection made
 * elsewhere and scrolls the first row to it.
 */
package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.SortTopAdapter1;
import cn.com.sylenor.rtx.adapters.SortTopAdapter2HQ;
import cn.com.sylenor.rtx.interfaces.OnTopSortChangeListener;
import cn.com.sylenor.rtx.models.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class SortTopViewHQ extends ConstraintLayout {

    public RecyclerView rvSort1, rvSort2;
    private SortTopAdapter1 sortAdapter1;
    private SortTopAdapter2HQ sortAdapter2;
    private Context mContext;
    /**
     * The caller's list, held by reference, so the isSelect changes made here are visible to
     * whoever owns it; setData replaces the reference.
     */
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data = new ArrayList<>();
    /**
     * Id of the selected top-level entry; it is set by setData and by a first-row tap, but not by
     * changeView.
     */
    public int sort1ProId = 0;
    public int sort2ProId = 0;//选中的2级分类的proid
    public int sort3ProId = 0;//选中的3级分类的proid
    private OnTopSortChangeListener listener;
    private View contentView;
    ImageView ivCategory;

    public SortTopViewHQ(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SortTopViewHQ(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public SortTopViewHQ(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    public void setListener(OnTopSortChangeListener listener) {
        this.listener = listener;
    }


    private void init() {
        // Inflating with this as root attaches the layout to this view, so the findViewById
        // lookups below search this view's own children.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.top_sort_view_hq, this);
        rvSort1 = contentView.findViewById(R.id.rv_sort_top1);
        rvSort2 = contentView.findViewById(R.id.rv_sort_top2);
        ivCategory = contentView.findViewById(R.id.iv_category);

        rvSort1.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        sortAdapter1 = new SortTopAdapter1(mContext);
        rvSort1.setAdapter(sortAdapter1);
        sortAdapter1.setListener(new SortTopAdapter1.OnSortItemClickListener() {
            @Override
            public void onSortItemSelected(int selProId) {
                sort1ProId = selProId;
                // Reset before the scan so that, if the tapped entry has no children, the listener
                // receives 0 instead of a stale id.
                sort2ProId = 0;
                // Every flag is cleared and only the entry matching selProId is set, so exactly
                // one entry stays selected when ids are unique.
                for (LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO bean : data) {
                    bean.isSelect = false;

                    if (bean.ProdId == selProId) {
                        bean.isSelect = true;
                        // The second row is shown only with two or more children; a single child
                        // is still loaded and becomes the default selection, but its row stays
                        // hidden.
                        if (bean.Child.size() > 1) {
                            rvSort2.setVisibility(VISIBLE);
                        } else {
                            rvSort2.setVisibility(GONE);
                        }
                        sortAdapter2.setData(bean.Child);
                        // The first child, if there is one, becomes the default second-level
                        // selection.
                        if (bean.Child.size() > 0) {
                            sort2ProId = bean.Child.get(0).ProdId;
                        }

                    }
                }

                // The whole list is rebound so the adapter redraws the cleared and set flags.
                sortAdapter1.setData(data);
                // Only the second-level id is reported; the first and third arguments are always
                // 0. The listener is called unconditionally, so setListener must run before any
                // tap.
                listener.onSortChanged(0, sort2ProId, 0, "全部");
            }
        });

        rvSort2.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        sortAdapter2 = new SortTopAdapter2HQ(mContext);
        rvSort2.setAdapter(sortAdapter2);
        sortAdapter2.setListener(new SortTopAdapter2HQ.OnSort2ItemClickListener() {
            @Override
            public void onSortSelect(int selProId) {
                // A second-row tap changes only sort2ProId; the first-level selection is kept.
                sort2ProId = selProId;
                listener.onSortChanged(0, sort2ProId, 0, "全部");
            }
        });
        ivCategory.setOnClickListener(v -> listener.onCategoryOpened());
    }

    /*
     *加载列表
     * **/
    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data) {
        // The reference is replaced before the emptiness check, so an empty list still becomes the
        // current data.
        this.data = data;
        // On an empty list or a null first entry the method returns before touching the adapters,
        // so the rows keep showing the previous content.
        if (data.size() == 0 || this.data.get(0) == null) {
            return;
        }

        // Only the first entry's flag is set; flags already set on other entries of the caller's
        // list are left as they are, and sort2ProId is not changed here.
        this.data.get(0).isSelect = true;
        sort1ProId = this.data.get(0).ProdId;
        sortAdapter1.setData(this.data);
        if (this.data.get(0).Child.size() > 1) {
            rvSort2.setVisibility(VISIBLE);
        } else {
            rvSort2.setVisibility(GONE);
        }
        // The one-argument setData passes no selected id, unlike the call in changeView.
        sortAdapter2.setData(this.data.get(0).Child);


    }


    /*
     * 展开二级分类后，由点选分类释放事件响应
     * */
    public void changeView(int proId, int sort2ProId) {
        // Stays 0 when no entry matches proId, so the first row then scrolls to its start.
        int pos = 0;
        for (int i = 0; i < data.size(); i++) {
            LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO bean = data.get(i);
            bean.isSelect = false;
            if (bean.ProdId == proId) {
                bean.isSelect = true;
                //显示2级分类
                if (bean.Child.size() > 1) {
                    rvSort2.setVisibility(VISIBLE);
                } else {
                    rvSort2.setVisibility(GONE);
                }
                // The two-argument form also hands the adapter the second-level id to show as
                // selected.
                sortAdapter2.setData(bean.Child, sort2ProId);
                // If several entries share proId, the last match decides both the child list and
                // the scroll position.
                pos = i;

            }
        }

        sortAdapter1.setData(data);
        rvSort1.scrollToPosition(pos);
    }

}
