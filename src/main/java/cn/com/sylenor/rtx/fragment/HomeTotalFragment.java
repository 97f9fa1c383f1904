/*
 * Shows a header with two tabs over a frame that holds either a home child fragment or a meeting
 * child fragment, plus a search icon, an avatar and an unread badge. onCreate builds both children
 * once, and onViewCreated binds the views and puts the home child in the frame, so onCreate must
 * run first. onStart sets the click listeners. The tab listeners swap the underline images and
 * replace the frame's content with the matching child. The avatar routes clicks to onClick, which
 * opens the left menu through a bus event or starts the login screen.
 */
package cn.com.sylenor.rtx.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.ui.LoginActivity;
import cn.com.sylenor.rtx.ui.SearchActivity;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.BusUtils;

/**
 * 总
 *
 */
public class HomeTotalFragment extends TabsFragment implements View.OnClickListener {

    private static final String ARG_PARAM1 = "param1";

    private HomeFragment mHomeFragment;
    private MeetingFragment mMeetingFragment;

    FrameLayout frameLayout;

    RelativeLayout linearPage1;

    RelativeLayout linearPage2;

    TextView tvMeeting;

    private ImageView ivSearch;
    private ImageView ivBottom;
    private ImageView ivBottom2;




    TextView mTvUnread;

    private String mParam1;

    public HomeTotalFragment() {
        // Required empty public constructor
    }


    /**
     * Only param1 goes into the arguments bundle, and onCreate reads it back into mParam1.
     */
    public static HomeTotalFragment newInstance(String param1, String param2) {
        HomeTotalFragment fragment = new HomeTotalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {

    }

    @Override
    public View initView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
        // Both children are created once per fragment instance, so each tab click puts the same
        // instance back into the frame rather than a new one.
        mHomeFragment = new HomeFragment();
        mMeetingFragment = new MeetingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_total, container, false);
    }



    /**
     * Reads the shared static count. For example, 5 shows "5" and makes the badge visible, while 0
     * or a negative value hides it and resets the text to "0". The null check covers calls made
     * before onViewCreated has bound the badge.
     */
    @Override
    public void refreshUnreadSize() {
        int unRead = Constants.UNREAD_SIZE;
        if (mTvUnread != null) {
            if (unRead > 0) {
                mTvUnread.setText("" + unRead);
                mTvUnread.setVisibility(View.VISIBLE);
            } else {
                mTvUnread.setText("0");
                mTvUnread.setVisibility(View.GONE);
            }
        }
    }

    private ImageView ivHandIcon;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        frameLayout = view.findViewById(R.id.framelayout);
        ivSearch = view.findViewById(R.id.iv_search);
        linearPage1 = view.findViewById(R.id.linear_page1);
        linearPage2 = view.findViewById(R.id.linear_page2);
        tvMeeting = view.findViewById(R.id.tv_meeting);

        ivBottom = view.findViewById(R.id.iv_blue_bottom);
        ivBottom2 = view.findViewById(R.id.iv_blue_bottom2);
        ivHandIcon = view.findViewById(R.id.iv_tab_head);
        mTvUnread = view.findViewById(R.id.tv_unread_size);

        // The font is loaded from assets each time the view is created, and the asset path must
        // exist or createFromAsset throws.
        Typeface fontFace = Typeface.createFromAsset(getContext().getAssets(),"fonts/SourceHanSerifCN-Bold.ttf");
        tvMeeting.setTypeface(fontFace);


        //初始化fragment
        getChildFragmentManager().beginTransaction()
                .replace(R.id.framelayout, mHomeFragment)
                .commit();





        //初始化头像
        UIUtils.Users.setUserHead(ivHandIcon);

        // Avatar clicks go to this fragment's onClick, which checks the view id.
        ivHandIcon.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        // Listeners are attached here, so they are set again on every start and need the views
        // bound in onViewCreated.
        super.onStart();

        //搜索功能
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen with an empty key, so it starts with no query.
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("searchKey", "");
                getContext().startActivity(intent);
            }
        });

        //点击第一个按钮
        linearPage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ivBottom underlines the first tab and ivBottom2 underlines the second, so
                // exactly one is visible after each click.
                ivBottom.setVisibility(View.VISIBLE);
                ivBottom2.setVisibility(View.INVISIBLE);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, mHomeFragment)
                        .commit();
            }
        });

        //点击第二个按钮
        linearPage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ivBottom.setVisibility(View.INVISIBLE);
                ivBottom2.setVisibility(View.VISIBLE);

                getChildFragmentManager().beginTransaction()
                        .replace(R.id.framelayout, mMeetingFragment)
                        .commit();
            }
        });
    }

    /**
     * 切换头像
     *
     * @param photo
     */
    @Override
    public void updateHeadImage(final Bitmap photo) {

        // The bitmap is applied inside a Runnable posted to mHandler. The null check covers calls
        // made before the view is bound, and any exception while setting the image is ignored.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ivHandIcon != null) {
                        ivHandIcon.setImageBitmap(photo);
                    }
                } catch (Exception e) {
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_tab_head) {
            // A logged-in user, or a user who is not logged in but still has a stored token, gets
            // the left menu. Only an empty token leads to the login screen.
            if (AppContext.IsLogin()) {
                BusUtils.post("Bus_ShowLeftMenu");
            } else {
                if (TextUtils.isEmpty(AppContext.GetToken())) {
                    getContext().startActivity(new Intent(getContext(),LoginActivity.class));
                } else {
                    BusUtils.post("Bus_ShowLeftMenu");
                }
            }
        }
    }
}
