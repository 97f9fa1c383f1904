/*
 * Drives a three-row horizontal category picker: level-one categories, the selected category's
 * level-two children, and a row of apps. Each row has its own adapter, and clicks flow downward,
 * so choosing a higher level resets the lower ids and refills the rows below it. The view keeps
 * the current ids in sort1ProId, sort2ProId and sort3ProId and sets the isSelect flags directly on
 * the shared category list. Each click handler calls listener, so setListener is expected before
 * the user can tap, and setData must supply categories before any row has content.
 */
package cn.com.sylenor.rtx.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.SortTopAdapter1;
import cn.com.sylenor.rtx.adapters.SortTopAdapter2;
import cn.com.sylenor.rtx.adapters.VisionSortAdapter;
import cn.com.sylenor.rtx.interfaces.OnTopSortChangeListener;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO;
import cn.com.sylenor.rtx.models.LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SortTopView  extends ConstraintLayout {

    private View contentView;
    public RecyclerView rvSort1;
    public RecyclerView rvSort2;
    public RecyclerView rvSort3;
    private SortTopAdapter1 sortAdapter1;
    private SortTopAdapter2 sortAdapter2;
    private VisionSortAdapter sortAdapter3;
    ImageView ivCategory;
    private OnTopSortChangeListener listener;
    /**
     * The caller's list itself, held by reference; isSelect flags are written straight onto its
     * elements, so the caller sees them change.
     */
    private List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data = new ArrayList<>();

    private Context mContext;

    public SortTopView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public SortTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public SortTopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    /**
     * Zero at levels two and three means no single child or app is chosen; the app row then shows
     * the merged apps of every child.
     */
    public int sort1ProId=0;//当前一级分类的ID
    public int sort2ProId=0;//当前二级分类的ID
    public int sort3ProId=0;//当前三级分类的ID

    public void setListener(OnTopSortChangeListener listener) {
        this.listener = listener;
    }

    private void init() {
        // Inflating with this as the root attaches the layout under this view, so contentView is
        // this view and the lookups below search its new children.
        contentView = LayoutInflater.from(mContext).inflate(R.layout.top_sort_view, this);//使用inflate 方式渲染
        rvSort1 = contentView.findViewById(R.id.rv_sort_top1);
        rvSort2 = contentView.findViewById(R.id.rv_sort_top2);
        rvSort3 = contentView.findViewById(R.id.rv_sort_top3);
        ivCategory = contentView.findViewById(R.id.iv_category);
        rvSort1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        sortAdapter1 = new SortTopAdapter1(mContext);
        rvSort1.setAdapter(sortAdapter1);
        // For example, with categories whose ProdIds are 5 and 7, tapping 7 clears 5's flag, flags
        // 7, fills row two with 7's children and row three with their merged apps, then reports
        // ids 7, 0, 0.
        sortAdapter1.setListener(sort1ProId -> {
            this.sort1ProId = sort1ProId;
            sort2ProId=0;
            sort3ProId=0;
            for (LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO category:data) {
                category.isSelect=false;
                if(category.ProdId==sort1ProId){
                    category.isSelect=true;
                    // sortAdapter2 is assigned later in init, but this lambda only runs on a
                    // click, after init has finished.
                    sortAdapter2.setData(category.Child);
                    List<AppListDTO> appIDS = dealWithAppList(category.Child);
                    sortAdapter3.setData(appIDS,true);
                }
            }
            // Row one is refreshed with the whole list so the flag cleared on the old category and
            // the flag set on the new one both show.
            sortAdapter1.setData(data);
            listener.onSortChanged(this.sort1ProId,this.sort2ProId,this.sort3ProId,"全部");
        });

        rvSort2.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        sortAdapter2 = new SortTopAdapter2(mContext);
        rvSort2.setAdapter(sortAdapter2);
        sortAdapter2.setListener(new SortTopAdapter2.OnSort2ItemClickListener() {
            @Override
            public void onSortSelect(List<ChildDTO> data, int sort2ProId) {
                SortTopView.this.sort2ProId=sort2ProId;
                sort3ProId=0;
                // A nonzero id shows only that child's own app list, marked false rather than
                // merged; if no child matches, row three keeps its old content.
                if(sort2ProId!=0) {
                    for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO category : data) {
                        if (category.ProdId == sort2ProId) {
                            sortAdapter3.setData(category.AppList,false);
                            break;
                        }
                    }
                }else{
                    // Zero id builds the merged, de-duplicated app list from every child, marked
                    // true.
                    List<AppListDTO> appIDS = dealWithAppList(data);
                    sortAdapter3.setData(appIDS,true);
                }
                listener.onSortChanged(sort1ProId,sort2ProId,sort3ProId,"全部");
            }
        });

        rvSort3.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        sortAdapter3 = new VisionSortAdapter(mContext);
        rvSort3.setAdapter(sortAdapter3);
        sortAdapter3.setListener(new VisionSortAdapter.OnSort3ItemClickListener() {
            @Override
            public void onSortSelect(int sort3ProId, String name) {
                // Level three only records the id and forwards the adapter's name; the rows above
                // are left as they are.
                SortTopView.this.sort3ProId=sort3ProId;
                listener.onSortChanged(sort1ProId,sort2ProId,sort3ProId,name);
            }
        });

        ivCategory.setOnClickListener(view -> listener.onCategoryOpened());
    }



    public void setData(List<LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO> data){
        this.data = data;
        // An empty list still replaces the stored data but leaves the rows and ids untouched.
        if(data.size()==0 || this.data.get(0)==null){
            return;
        }
        // The first category is preselected, with all of its children and apps.
        this.data.get(0).isSelect=true;
        sort1ProId=this.data.get(0).ProdId;
        sort2ProId=0;
        sort3ProId=0;
        sortAdapter1.setData(this.data);
        sortAdapter2.setData(this.data.get(0).Child);
        List<AppListDTO> appIDS = dealWithAppList(this.data.get(0).Child);
        sortAdapter3.setData(appIDS,true);
    }

    /**
     * Restores a selection without calling the listener, so no change event is sent.
     */
    public void setSelectSort1ProId(int sort1ProId,int sort2ProId){
        if(data.size()==0 || data.get(0)==null){
            return;
        }
        // Holds a list index, not an id; it stays 0 when nothing matches, so row one then scrolls
        // to its start.
        int targetSort1ProId=0;
        for (int i=0;i<data.size();i++) {
            LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO category = data.get(i);
            category.isSelect=false;
            if(category.ProdId==sort1ProId){
                category.isSelect=true;
                sortAdapter2.setData(category.Child,sort2ProId);
                List<AppListDTO> appIDS = dealWithAppList(category.Child);
                // The merged list is set first and is replaced only when a child matches
                // sort2ProId; with sort2ProId 0 no child id is likely to match, so the merged list
                // stays.
                sortAdapter3.setData(appIDS,true);
                // A chosen level-two id narrows the app row to that child's apps, as changeView does.
                for (ChildDTO child:category.Child) {
                    if(child.ProdId==sort2ProId){
                        sortAdapter3.setData(child.AppList,false);
                        break;
                    }
                }
                // If several categories share the id, the last one's index wins.
                targetSort1ProId=i;
            }
        }
        // The ids are stored even when no category matched them.
        this.sort1ProId = sort1ProId;
        this.sort2ProId = sort2ProId;
        this.sort3ProId = 0;
        sortAdapter1.setData(data);
        rvSort1.scrollToPosition(targetSort1ProId);
    }

    /**
     * 处理获取全部APP
     */
    private List<LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO> dealWithAppList(List<LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO> list){
        // Children whose AppList is null are skipped.
        List<LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO> appIDS = new ArrayList<>();
        for (LoginResult.ReturnValueBean.PowerInfoBean.ChildDTO child:list) {
            if(child.AppList!=null){
                for (LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO appid:child.AppList) {
                    appIDS.add(appid);
                }
            }
        }
        // De-duplicates by AppID and sorts ascending by it; when two entries share an AppID, the
        // one met first is kept. For example, a child with AppIDs 3 and 1 plus a child with 1 and
        // 2 gives 1, 2, 3.
        Set<LoginResult.ReturnValueBean.PowerInfoBean.AppListDTO> set = new TreeSet<>(Comparator.comparing(AppListDTO::getAppID));
        set.addAll(appIDS);
        return new ArrayList<>(set);
    }

    /**
     * Redraws the rows for the given ids, but stores no ids, sends no event and does not scroll.
     */
    public void changeView(int sort1ProId,int sort2ProId){
        for (LoginResult.ReturnValueBean.PowerInfoBean.ItemClassDTO category:data) {
            category.isSelect=false;
            if(category.ProdId==sort1ProId){
                category.isSelect=true;
                sortAdapter2.setData(category.Child,sort2ProId);
                // Zero picks the merged app list, as the level-two click handler does.
                if(sort2ProId==0){
                    List<AppListDTO> appIDS = dealWithAppList(category.Child);
                    sortAdapter3.setData(appIDS,true);
                }else{
                    for (ChildDTO child:category.Child) {
                        if(child.ProdId==sort2ProId){
                            sortAdapter3.setData(child.AppList,false);
                            break;
                        }
                    }
                }
            }
        }
        sortAdapter1.setData(data);
    }
}
