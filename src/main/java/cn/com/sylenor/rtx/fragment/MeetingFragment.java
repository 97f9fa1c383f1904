/*
 * Shows a four-column grid of meeting-type icons above a paged meeting list that grows by
 * load-more. initView builds both lists and immediately requests page 1 through initData. getData
 * sends imsi, pageIndex and a page size of 10. On page 1 it also fills the icon grid, and it
 * passes any non-empty item list to the meetings adapter. mPageIndex is the only paging state.
 * onLoadMore moves it forward, while an empty page or a failed request moves it back, so the next
 * load-more asks for the same page again.
 */
package cn.com.sylenor.rtx.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.MeetingIconAdapter;
import cn.com.sylenor.rtx.adapters.MeetingsAdapter;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.MeetingsBean;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import org.xutils.http.RequestParams;

public class MeetingFragment extends TabsFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    XRecyclerView rvMeetings;
    RecyclerView rvMeetingICons;
    private MeetingIconAdapter iconAdapter;
    private MeetingsAdapter meetingsAdapter;

    private String mParam1;
    private String mParam2;

    /**
     * One-based page number sent as pageIndex.
     */
    private int mPageIndex = 1;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MeetingFragment.
     */
    public static MeetingFragment newInstance(String param1, String param2) {
        MeetingFragment fragment = new MeetingFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * This tab has no unread badge or head image, so both callbacks do nothing.
     */
    @Override
    public void refreshUnreadSize(){}

    @Override
    public void updateHeadImage(Bitmap bitmap){}


    @Override
    public View initView() {
        View view = mInflater.inflate(R.layout.fragment_meeting, null, false);
        rvMeetings = view.findViewById(R.id.rv_meetings);
        rvMeetingICons = view.findViewById(R.id.rv_meeting_icons);
        rvMeetingICons.setLayoutManager(new GridLayoutManager(getContext(),4));
        iconAdapter = new MeetingIconAdapter(getContext());
        rvMeetingICons.setAdapter(iconAdapter);

        rvMeetings.setLayoutManager(new LinearLayoutManager(getContext()));
        meetingsAdapter = new MeetingsAdapter(getContext());
        rvMeetings.setAdapter(meetingsAdapter);
        rvMeetings.setLoadingMoreProgressStyle(17);
        // Pull-to-refresh is off, which is why onRefresh is left empty and only load-more drives
        // paging.
        rvMeetings.setPullRefreshEnabled(false);
        rvMeetings.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                mPageIndex++;
                getData();
            }
        });
        // The first page is requested as soon as the views exist, with mPageIndex still 1.
        initData();
        return view;
    }

    @Override
    public void initData() {
        getData();
    }

    private void getData(){
        RequestParams params = new RequestParams(URLs.Users.GET_MEETINGS_URL);
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        params.addQueryStringParameter("pageIndex", mPageIndex);
        params.addQueryStringParameter("pageSize", 10);
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String response) {

                MeetingsBean bean = JSON.parseObject(response, MeetingsBean.class);
                // A null returnValue leaves both adapters and the page index unchanged.
                if (bean.returnValue != null){
                    if (mPageIndex == 1){
                        // Meeting types are taken only from the first page's response; later pages
                        // carry items only as far as this code uses them.
                        iconAdapter.setData(bean.returnValue.meetingType);
                    }
                    if (bean.returnValue.items.size()>0){
                        meetingsAdapter.setData(bean.returnValue.items);
                    }else {
                        // An empty page is stepped back. For example, if page 3 comes back empty
                        // the index returns to 2, so the next load-more requests page 3 again.
                        mPageIndex--;
                    }
                }
            }

            @Override
            public void onFinished() {
                // Ends the load-more footer once the request finishes, so the list can trigger the
                // next load-more.
                rvMeetings.loadMoreComplete();
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String error) {
                // A failed page is stepped back, so the next load-more asks for it again.
                mPageIndex--;
                ToastUtils.showShort(error);
            }
        });
    }
}
