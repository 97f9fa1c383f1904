package cn.com.sylenor.rtx.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.MyFragmentPagerAdapter;
import cn.com.sylenor.rtx.api.ApiByUser;
import cn.com.sylenor.rtx.api.ApiClient;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.api.URLs;
import cn.com.sylenor.rtx.dialog.ChooseImage;
import cn.com.sylenor.rtx.dialog.DialogByUserInfo;
import cn.com.sylenor.rtx.dialog.SharePosterDialogLocal;
import cn.com.sylenor.rtx.fragment.HomeTotalFragment;
import cn.com.sylenor.rtx.fragment.IndexFragment;
import cn.com.sylenor.rtx.fragment.NewsFlash;
import cn.com.sylenor.rtx.fragment.NewsVision;
import cn.com.sylenor.rtx.fragment.PriceInfo2;
import cn.com.sylenor.rtx.fragment.TabsFragment;
import cn.com.sylenor.rtx.fragment.VisitorFragment;
import cn.com.sylenor.rtx.interfaces.ErrorCallBack;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.mEnum.LoginCode;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;
import cn.com.sylenor.rtx.uikit.UpdateManager;
import cn.com.sylenor.rtx.widget.LogoutAccountDialog;
import cn.com.sylenor.rtx.widget.PrivacyInfoDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.igexin.sdk.PushManager;
import com.jpeng.jptabbar.BadgeDismissListener;
import com.jpeng.jptabbar.DensityUtils;
import com.jpeng.jptabbar.JPTabBar;
import com.jpeng.jptabbar.OnTabSelectListener;
import com.jpeng.jptabbar.anno.NorIcons;
import com.jpeng.jptabbar.anno.SeleIcons;
import com.jpeng.jptabbar.anno.Titles;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.http.RequestParams;

public class MainActivity extends CommonActivity implements View.OnClickListener, BadgeDismissListener, OnTabSelectListener {
    private final static int DEFAULT_ICON_SIZE = 24;
    private DrawerLayout mDrawerLayout;
    public ViewPager mPager;
    @Titles
    private static final String[] mTitles = {
            "首页", "快讯", "视点", "数据", "行情"
    };
    @SeleIcons
    private static final int[] mSeleIcons = {
            R.mipmap.tab_home_selected
            , R.mipmap.tab_kx_selected
            , R.mipmap.tab_sd_selected
            , R.mipmap.tab_sj_selected
            , R.mipmap.tab_hq_selected
    };
    @NorIcons
    private static final int[] mNormalIcons = {
            R.mipmap.tab_home_normal
            , R.mipmap.tab_kx_normal
            , R.mipmap.tab_sd_normal
            , R.mipmap.tab_sj_normal
            , R.mipmap.tab_hq_normal
    };
    public JPTabBar mTabbed;
    private final List<Fragment> frtList = new ArrayList<>();
    public boolean mIsVisitor = false;
    boolean isQuit = false;
    private final Timer timer = new Timer();

    private ImageView iv_personal_icon;
    private TextView tv_username;
    private TextView tv_account;
    private TextView tv_EndDateStr;
    private TextView mTvUnread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mIsVisitor = getIntent().getBooleanExtra("IS_VISITOR", false);
        AppContext.IS_VISITOR = mIsVisitor;
        UIUtils.registerHomeKeyReceiver(mA);
        mDrawerLayout = findViewById(R.id.drawerlayout);
        RadioButton btn = findViewById(R.id.rb_tab_price);
        //TAB容器
        mTabbed = findViewById(R.id.tabbar);
        mPager = findViewById(R.id.view_pager);
        mTabbed.setNormalColor(getResources().getColor(R.color.tab_normal));
        mTabbed.setSelectedColor(getResources().getColor(R.color.tab_selected));
        if (mIsVisitor) {
            frtList.add(new HomeTotalFragment());
            frtList.add(new VisitorFragment());
            frtList.add(new VisitorFragment());
            frtList.add(new VisitorFragment());
            frtList.add(new VisitorFragment());
        } else {
            frtList.add(new HomeTotalFragment());
            frtList.add(new NewsFlash());
            frtList.add(new NewsVision());
            frtList.add(new IndexFragment());
            frtList.add(new PriceInfo2());
        }
        //初始化适配器
        MyFragmentPagerAdapter fragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), frtList);
        mPager.setAdapter(fragmentPagerAdapter);
        mPager.setOffscreenPageLimit(4);
        mTabbed.setContainer(mPager);
        mTabbed.setDismissListener(this);
        btn.setOnClickListener(this);
        mTabbed.setTabListener(new OnTabSelectListener() {
            @Override
            public boolean onInterruptSelect(int index) {
                return false;
            }

            @Override
            public void onTabSelect(int index) {
                getUnReadSize();
            }
        });
        //有快讯权限时默认选中快讯
        if (AppContext.logResult != null &&
                AppContext.logResult.ReturnValue != null &&
                AppContext.logResult.ReturnValue.PowerInfo != null &&
                AppContext.logResult.ReturnValue.PowerInfo.news_kx != null &&
                AppContext.logResult.ReturnValue.PowerInfo.news_kx.size() > 0) {
            mTabbed.setSelectTab(1);
            mPager.setCurrentItem(1, true);
        }

        initUserView();

        Drawable d = getResources().getDrawable(R.drawable.tabs_price);//设置图片
        int pix = DensityUtils.dp2px(this, DEFAULT_ICON_SIZE);//dp 转像素  图片大小
        d.setBounds(0, 0, pix, pix);
        btn.setCompoundDrawables(null, d, null, null);

        findViewById(R.id.set_userinfo).setOnClickListener(this);
        findViewById(R.id.set_plist).setOnClickListener(this);
        findViewById(R.id.set_favorite).setOnClickListener(this);
        findViewById(R.id.linear_share).setOnClickListener(this);
        findViewById(R.id.linear_about).setOnClickListener(this);
        findViewById(R.id.iv_customer_service).setOnClickListener(this);
        findViewById(R.id.linear_setting).setOnClickListener(this);
        findViewById(R.id.linear_help).setOnClickListener(this);
        findViewById(R.id.linear_msg).setOnClickListener(this);
        findViewById(R.id.linear_attention).setOnClickListener(this);
        findViewById(R.id.linear_logout_layout).setOnClickListener(this);
        iv_personal_icon.setOnClickListener(this);
        updateManager = new UpdateManager(mA);
        Boolean initPush = SPStaticUtils.getBoolean("PRIVACY_DIALOG",true);
        if (!initPush){
            PushManager.getInstance().initialize(this);
        }
        showXiaomiPrivacyDialog();
    }

    private void showXiaomiPrivacyDialog(){
        privacyInfoDialog = new PrivacyInfoDialog(MainActivity.this, new PrivacyInfoDialog.OnClickListener() {
            @Override
            public void onClicked() {
                AppContext.initPush();//推送初始化
                SPStaticUtils.put("PRIVACY_DIALOG",false,true);
                privacyInfoDialog.dismiss();
            }
            @Override
            public void onCanceled() {
                SPStaticUtils.put("PRIVACY_DIALOG",true,true);
                privacyInfoDialog.dismiss();
            }

            @Override
            public void setPrivacyCheck() {
            }
        });
        Boolean isPrivacy = SPStaticUtils.getBoolean("PRIVACY_DIALOG",true);
        if (isPrivacy){
            privacyInfoDialog.show();//第一次启动 弹
        }
    }

    private void initUserView() {
        iv_personal_icon = findViewById(R.id.iv_left_head);
        tv_username = findViewById(R.id.tv_username);
        tv_account = findViewById(R.id.tv_account);
        tv_EndDateStr = findViewById(R.id.tv_EndDateStr);
        mTvUnread = findViewById(R.id.tv_unread_size2);
    }

    public void getUnReadSize() {
        if (TextUtils.isEmpty(AppContext.GetToken())) {
            return;
        }
        RequestParams params = new RequestParams(URLs.Users.UNREAD_MSG_URL);
        params.addHeader("Authorization", "Bearer " + AppContext.GetToken());
        params.addQueryStringParameter("imsi", ApiClient.getImsi());
        ApiClient.HttpGet(params, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = JSON.parseObject(result);
                Constants.UNREAD_SIZE = (Integer) json.get("ReturnValue");
                for (final Fragment fragment : frtList) {
                    if (fragment instanceof TabsFragment) {
                        ((TabsFragment) fragment).refreshUnreadSize();
                    }
                }
            }

            @Override
            public void onFinished() {

            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String message) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.HeadImg.CHOOSE_PICTURE:
                    ChooseImage.startPhotoZoom(this, data.getData());
                    break;
                case Constants.HeadImg.TAKE_PICTURE:
                    ChooseImage.startPhotoZoom(this, Constants.HeadImg.tempUri);
                    break;
                case Constants.HeadImg.CROP_SMALL_PICTURE:
                    ChooseImage.SetImageToView(this, data);
                    break;
            }
        }
        if (requestCode == 100) {
            updateManager.apkFilePath = SPUtils.getInstance().getString("SAVE_APK_PATH", "");
            updateManager.installApkNew();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isQuit) {
                AppUtils.exitApp();
            }
            isQuit = true;
            ToastUtils.showLong(R.string.requst_quit);
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    isQuit = false;
                }
            };
            timer.schedule(task, 2000);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_tab_price:
                startActivity(new Intent(mA, PhotoBrowserActivity.PriceInfo.class));
                break;
            case R.id.set_plist:
                startActivity(new Intent(mA, SubscriptionActivity.class));
                break;
            case R.id.set_userinfo:
                new DialogByUserInfo(mA, tv_username, new DialogByUserInfo.DialogCallBack() {
                    @Override
                    public void ok(Dialog dialog, String name) {
                        dialog.cancel();
                    }
                });
                return;
            case R.id.set_favorite://收藏
                startActivity(new Intent(this, FavsActivity.class));
                break;
            case R.id.linear_share://分享内容,
                new SharePosterDialogLocal(this).ShowShareView();
                break;
            case R.id.iv_left_head://弹出选择图片
                ChooseImage.Show(mA);
                return;
            case R.id.linear_about://关于HR
                startActivity(new Intent(this, AboutHRActivity.class));
                break;
            case R.id.linear_attention:
                //我的关注
                startActivity(new Intent(this, MyAttentionActivity.class));
                break;
            case R.id.iv_customer_service:
                UIUtils.callTel();
                break;
            case R.id.linear_setting:
                //设置
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.linear_help:
                //查看通知栏设置权限,打开系统设置界面
                PushManager.getInstance().openNotification(mA);
                break;
            case R.id.linear_msg:
                //消息中心
                startActivity(new Intent(this, MsgListActivity.class));
                break;
            case R.id.linear_logout_layout:
                LogoutAccountDialog logoutAccountDialog = new LogoutAccountDialog(MainActivity.this, new LogoutAccountDialog.OnClickListener() {
                    @Override
                    public void onClicked() {
                        logout();
                    }

                    @Override
                    public void onCanceled() {

                    }
                });
                logoutAccountDialog.show();
                break;
            case R.id.set_about:
                String clientid = PushManager.getInstance().getClientid(mA);
                if (!ObjectUtils.isEmpty(clientid)){
                    ToastUtils.showLong(clientid);
                }
                startActivity(new Intent(mA, AboutActivity.class));
                break;
        }
        mDrawerLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }, 500);
    }

    public void logout() {
        //退出操作
        if (UIUtils.Users.LoginOut(MainActivity.this)) {
            AppContext.clearUserInfo();
            startActivity(new Intent(mA, LoginActivity.class));
            finish();
        } else {
            ToastUtils.showLong("退出失败!");
        }
    }

    @BusUtils.Bus(tag = "Bus_UpHeadImg")
    public void BusUpHeadImg(Bitmap bm) {
        Glide.with(mA).load(AppContext.logResult.ReturnValue.BaseInfo.HeadimgUrl)
                .placeholder(R.drawable.iv_personal_icon)
                .error(R.drawable.iv_personal_icon)
                .into(iv_personal_icon);
        for (final Fragment fragment : frtList) {
            if (fragment instanceof TabsFragment) {
                ((TabsFragment) fragment).updateHeadImage(bm);
            }
        }
    }

    @Override
    public void onDismiss(int index) {
    }

    @Override
    public boolean onInterruptSelect(int index) {
        return false;
    }

    @BusUtils.Bus(tag = "Bus_ShowLeftMenu")
    public void showLeftMenu() {
        if (mDrawerLayout != null) {
            int unread_size = Constants.UNREAD_SIZE;
            if (unread_size > 0) {
                mTvUnread.setText(unread_size + "");
                mTvUnread.setVisibility(View.VISIBLE);
            } else {
                mTvUnread.setText("0");
                mTvUnread.setVisibility(View.GONE);
            }
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    private void checkPermissionBefore() {
        if (!PermissionUtils.isGranted(UIUtils.PERMISSIONS_PICS)) {
            PermissionUtils permissionUtils = PermissionUtils.permission(UIUtils.PERMISSIONS_PICS);
            permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                @Override
                public void onGranted() {
                    ChooseImage.Show(mA);
                }

                @Override
                public void onDenied() {
                    ToastUtils.showShort("无法使用功能,请到设置里开启相关权限");
                }
            });
            permissionUtils.request();
            return;
        }
    }


    @Override
    public void onTabSelect(int index) {
    }


    @Override
    public void onStart() {
        super.onStart();
        BusUtils.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initUserView();
        UIUtils.Users.setUserInfo(mA, iv_personal_icon, tv_username, tv_account, tv_EndDateStr);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        //距上次刷新超过1小时则刷新用户token
        long updateTime = SPUtils.getInstance().getLong("update_token_time", -1);
        if (updateTime != -1) {
            long currentTime = System.currentTimeMillis();
            long differTime = currentTime - updateTime;
            if (differTime > (3600 * 1000)) {
                updateToken();
            }
        } else {
            updateToken();
        }
    }

    private void updateToken() {
        logResult = new AppContext().GetUserInfo();
        if (logResult == null) {
            return;
        }
        //记录刷新token的时间
        long currentTime = System.currentTimeMillis();
        SPUtils.getInstance().put("update_token_time", currentTime);

        ApiByUser.GetLoginVerify(logResult.ReturnValue.BaseInfo.Account, logResult.ReturnValue.BaseInfo.PWD, new QueryCallBack() {
            @Override
            public void onSuccess(String result) {
                logResult = GsonUtils.fromJson(result, LoginResult.class);
                if (logResult != null && logResult.IsSuccess) {
                    new AppContext().SaveLoginInfo(mA, logResult, LoginCode.AUTO_LOGIN);
                }
            }

            @Override
            public void onFinished() {
            }
        }, new ErrorCallBack() {
            @Override
            public void onError(String message) {
                Log.d("lgh", "onError: updateToken" + message);
            }
        });
    }

    private UpdateManager updateManager;

    @Override
    public void onStop() {
        super.onStop();
        BusUtils.unregister(this);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    private PrivacyInfoDialog privacyInfoDialog;//小米隐私弹框
    private LoginResult logResult;
}
