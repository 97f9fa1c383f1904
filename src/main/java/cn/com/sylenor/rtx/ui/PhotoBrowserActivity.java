/*
 * Shows a swipeable, zoomable pager of network images and lets the user save the one on screen,
 * and nests a price screen that browses prices by product category. The browser reads a URL array
 * and a starting URL from the intent. It builds one PhotoView per page, loaded by Glide, and
 * tracks which pages have finished loading in initialedPositions so that the centre spinner or
 * error mark reflects only the current page. curPosition is set at start and on every page change,
 * and it decides which load callbacks may touch the spinner. shownPhoto is set by the adapter, and
 * it is the page that save writes out. The price screen builds category buttons from the user's
 * permitted products in their saved subscription order, and each checked subcategory or date
 * change runs a price query.
 */
package cn.com.sylenor.rtx.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.adapters.PriceListAdapter;
import cn.com.sylenor.rtx.adapters.RightPCatalogAdapter;
import cn.com.sylenor.rtx.api.ApiByData;
import cn.com.sylenor.rtx.api.Constants;
import cn.com.sylenor.rtx.dialog.DatePickerUtils;
import cn.com.sylenor.rtx.dialog.DatePicketDialog;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.LoginResult;
import cn.com.sylenor.rtx.models.PriceResult;
import cn.com.sylenor.rtx.models.ProductItem;
import cn.com.sylenor.rtx.models.ProductTreeItem;
import cn.com.sylenor.rtx.server.AppContext;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * 图片浏览器，通过ViewPager实现,主要处理大图下的图片放大。
 */
public class PhotoBrowserActivity extends CommonActivity implements View.OnClickListener {
    private ViewPager mPager = null;
    private TextView photoOrderTv;
    private ImageView centerIv;
    /**
     * Rotating spinner animator, created on first use by showLoadingAnimation and reused
     * afterwards; it is null until then, which releaseResource allows for.
     */
    private ObjectAnimator objectAnimator;
    private String curImageUrl = "";// 上一个Activity传递过来的图片Url
    /**
     * Starts empty so getCount is 0 before the intent is read; getExtraData replaces it with the
     * intent's array.
     */
    private String[] imageUrls = new String[0];
    /**
     * Index of the page on screen, -1 until initView sets it. Load callbacks compare their own
     * page against it before touching the spinner.
     */
    private int curPosition = -1;
    /** The page the pager shows, which save stores. */
    private PhotoView shownPhoto;
    /**
     * One slot per URL: slot i holds i once page i has loaded and -1 otherwise, so the test is
     * slot == index rather than a flag. For example, a loaded page 0 stores 0, which differs from
     * the initial -1.
     */
    private int[] initialedPositions = null;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView adds content, otherwise the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_photo_browser);

        // Must run before initView, which needs imageUrls and initialedPositions to build the
        // adapter and pick the first page.
        getExtraData();

        initView();
    }

    private void getExtraData() {
        // The array's length sizes initialedPositions below, so this extra is needed. If
        // curImageUrl is absent, the browser simply opens at page 0.
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        curImageUrl = getIntent().getStringExtra("curImageUrl");
        initialedPositions = new int[imageUrls.length];
        initInitialedPositions();
    }

    private void initView() {
        photoOrderTv = findViewById(R.id.photoOrderTv);
        TextView saveTv = findViewById(R.id.saveTv);
        saveTv.setOnClickListener(this);
        centerIv = findViewById(R.id.centerIv);
        ImageView crossIv = findViewById(R.id.crossIv);
        crossIv.setOnClickListener(this);

        mPager = findViewById(R.id.pager);
        // Gap between pages of 15 dp converted to pixels; at density 2.0 that is 30 px.
        mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                // A blank URL gets no page view, and nothing is added to the container for it.
                if (imageUrls[position] == null || "".equals(imageUrls[position])) {
                    return null;
                }

                // Each page is a new PhotoView. Glide loads the URL at its full source size,
                // fit-centred with a cross-fade, and the listener reports the outcome to the
                // spinner logic. Both callbacks return false, so Glide still puts the image or
                // error into the view itself.
                PhotoView photoView = new PhotoView(PhotoBrowserActivity.this);
                // 启用图片缩放功能
                photoView.enable();
                photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

                // 加载网络图片
                Glide.with(PhotoBrowserActivity.this)
                        .load(imageUrls[position])
                        .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                        .fitCenter()
                        .crossFade()
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                                       boolean isFirstResource) {
                                // The pager also creates neighbouring pages, and their loads
                                // finish here too. Only the page currently shown may hide the
                                // spinner or show the error mark.
                                if (position == curPosition) {
                                    hideLoadingAnimation();
                                    showErrorLoading();
                                }
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model,
                                                           Target<GlideDrawable> target,
                                                           boolean isFromMemoryCache, boolean isFirstResource) {
                                // Marks the page loaded even when it is off-screen, so swiping to
                                // it later hides the spinner at once instead of showing it.
                                occupyOnePosition(position);
                                if (position == curPosition) {
                                    hideLoadingAnimation();
                                }

                                return false;
                            }
                        })
                        .into(photoView);

                // The page must be added to the container here; the returned view is the key that
                // isViewFromObject matches.
                container.addView(photoView);

                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Resets the page's slot because its view and image are discarded; coming back to
                // it shows the spinner until Glide delivers again.
                releaseOnePosition(position);
                container.removeView((View) object);
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // The pager calls this with the page it treats as current, and savePhotoToLocal
                // reads the view set here. For a blank-URL page the object is null, so there is
                // nothing to save.
                shownPhoto = (PhotoView) object;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // Opens at the intent's current URL if it is in the array, otherwise at page 0. For
        // example, URLs [a, b, c] with current b start at index 1 and show 2/3.
        curPosition = returnClickedPosition() == -1 ? 0 : returnClickedPosition();

        mPager.setCurrentItem(curPosition);

        // Shows the spinner for the starting page until that page's onResourceReady or onException
        // hides it.
        if (initialedPositions[curPosition] != curPosition) {
            showLoadingAnimation();
        }

        // The counter is 1-based for display: index 0 of 5 reads 1/5.
        photoOrderTv.setText(curPosition + 1 + "/" + imageUrls.length);

        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each selection re-decides the spinner from the new page's slot, because the
                // previous page's load may have left it running or hidden.
                if (initialedPositions[position] != position) {
                    showLoadingAnimation();
                } else {
                    hideLoadingAnimation();
                }

                // Set after the spinner decision; later load callbacks use it to decide whether
                // they own the spinner.
                curPosition = position;
                photoOrderTv.setText(position + 1 + "/" + imageUrls.length);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private int returnClickedPosition() {
        // Returns -1 when either input is absent or no entry equals curImageUrl. With duplicate
        // URLs, the first matching index wins.
        if (imageUrls == null || curImageUrl == null) {
            return -1;
        }

        for (int i = 0, len = imageUrls.length; i < len; i++) {
            if (curImageUrl.equals(imageUrls[i])) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onClick(View v) {
        // The close icon finishes the browser, and the save label writes the shown image to
        // storage.
        int id = v.getId();
        if (id == R.id.crossIv) {
            finish();
        } else if (id == R.id.saveTv) {
            savePhotoToLocal();
        }
    }

    private void showLoadingAnimation() {
        centerIv.setVisibility(View.VISIBLE);
        // The spinner and the error mark share centerIv, so the loading image is set again each
        // time in case the error image was shown last.
        centerIv.setImageResource(R.drawable.loading);

        if (objectAnimator == null) {
            // Animates the view's rotation property from 0 to 360 degrees every 2000 ms, repeating
            // until cancelled.
            objectAnimator = ObjectAnimator.ofFloat(centerIv, "rotation", 0, 360);
            objectAnimator.setDuration(2000);
            objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            // With auto-cancel on, starting this animator cancels any other ObjectAnimator running
            // on the same target and property.
            objectAnimator.setAutoCancel(true);
        }

        // 这里开始执行动画
        objectAnimator.start();
    }

    private void hideLoadingAnimation() {
        // Cancels the rotation before hiding the view, since the animator otherwise repeats
        // without end.
        releaseResource();
        centerIv.setVisibility(View.GONE);
    }

    private void showErrorLoading() {
        centerIv.setVisibility(View.VISIBLE);
        // Stops the spinner before centerIv switches to the error image.
        releaseResource();
        centerIv.setImageResource(R.drawable.load_error);
    }

    private void releaseResource() {
        if (objectAnimator != null) {
            objectAnimator.cancel();
        }

        // Also cancels any view Animation set on centerIv, which is separate from the property
        // animator above.
        if (centerIv.getAnimation() != null) {
            centerIv.getAnimation().cancel();
        }
    }

    private void occupyOnePosition(int position) {
        initialedPositions[position] = position;
    }

    private void releaseOnePosition(int position) {
        initialedPositions[position] = -1;
    }

    private void initInitialedPositions() {
        // -1 never equals a valid index, so every page starts as not loaded.
        Arrays.fill(initialedPositions, -1);
    }

    private void savePhotoToLocal() {
        // Uses the pager's current page view. Nothing happens when none is set, or when it holds
        // no drawable or bitmap yet.
        PhotoView photoView = shownPhoto;
        if (photoView != null) {
            GlideBitmapDrawable drawable = (GlideBitmapDrawable) photoView.getDrawable();
            if (drawable == null) {
                return;
            }

            Bitmap bitmap = drawable.getBitmap();
            if (bitmap == null) {
                return;
            }

            // The file name is the current time to the second, under Constants.IMG_DIR, saved as
            // JPEG. The boolean from ImageUtils.save decides which toast is shown.
            @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            if (ImageUtils.save(bitmap, Constants.IMG_DIR + sdf.format(new Date()) + ".jpg",
                    Bitmap.CompressFormat.JPEG)) {
                ToastUtils.showLong("保存成功");
            } else {
                ToastUtils.showLong("保存失败，请检测SD卡");
            }
        }
    }

    @Override
    protected void onDestroy() {
        releaseResource();
        // Removes the page views and drops the pager reference.
        if (mPager != null) {
            mPager.removeAllViews();
            mPager = null;
        }
        super.onDestroy();
    }

    /**
     * A horizontal row of category radio buttons, a row of subcategory buttons for the checked
     * category, a drawer grid for jumping to a category, and a date button. Each subcategory check
     * or date pick queries prices for ProdId and mtimer and lists them.
     */
    public static class PriceInfo extends AppCompatActivity implements View.OnClickListener {
        private DrawerLayout mDrawerLayout;
        private RadioGroup rg_plist_small;
        private RadioGroup rg_plist_big;
        private ListView mLvPrice;
        private final List<ProductTreeItem> pList = new ArrayList<>();
        private RadioButton mDate;
        private HorizontalScrollView mHsv;
        private LinearLayout mLMask;
        private GridView mtvCatalog;
        /**
         * Always 0, so the category scroll puts the checked button's left edge at the visible left
         * edge.
         */
        private final int window_width;
        private ImageView mLoading;
        private TextView tv_help;
        /**
         * Product id of the checked subcategory, sent with mtimer in every price query.
         */
        private int ProdId;
        /**
         * The chosen date text. Empty means no date, which also leaves the date button unchecked.
         * Every category change clears it.
         */
        private String mtimer;
        /**
         * The user's subscription order from AppContext; it both filters and orders the
         * categories.
         */
        private List<ProductItem> sortList;
        private Activity activity;

        {
            window_width = 0;
            ProdId = 0;
            mtimer = "";
            sortList = new ArrayList<>();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_price_info);
            activity = this;
            initView();
        }


        private void initView() {
            mDrawerLayout = findViewById(R.id.drawerlayout);
            rg_plist_small = findViewById(R.id.rg_plist_small);
            rg_plist_big = findViewById(R.id.rg_plist_big);
            mHsv = findViewById(R.id.hsv_plist_big);

            mLMask = findViewById(R.id.linear_mask);
            mLoading = findViewById(R.id.img_loading);
            AnimationDrawable mAnim = (AnimationDrawable) mLoading.getDrawable();
            tv_help = findViewById(R.id.tv_help);
            mLvPrice = findViewById(R.id.list_news);
            mtvCatalog = findViewById(R.id.gv_list);
            mDate = findViewById(R.id.rb_date);
            findViewById(R.id.iv_back).setOnClickListener(this);
            // mutate gives this drawable its own state, so tinting does not change other uses of
            // the same icon. The fixed 40x40 px bounds are needed because setCompoundDrawables
            // uses the drawable's bounds as they are.
            Drawable tmpD = Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.icon_time));
            tmpD = UIUtils.tintDrawable(tmpD.mutate(),
                    getResources().getColorStateList(R.color.selector_imagebutton_batman));
            tmpD.setBounds(0, 0, 40, 40);
            mDate.setCompoundDrawables(tmpD, null, null, null);

            mtvCatalog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A grid position works as a button id because both follow pList's order and
                    // each category button's id is its index; checking it runs that category's
                    // listener.
                    rg_plist_big.check(position);
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                }
            });


            findViewById(R.id.btn_rightmenu).setOnClickListener(v -> mDrawerLayout.openDrawer(Gravity.RIGHT));
            // The picked date replaces mtimer and reloads prices for the current ProdId; loadData
            // then marks the date button checked.
            mDate.setOnClickListener(v -> DatePickerUtils.ShowDateDialog(activity, dialog -> {
                mtimer = dialog.getStime();
                mDate.setText(mtimer);
                loadData();
                dialog.dismissDlg();
            }));

            sortList = AppContext.getProductSort();
            // The first category check inside initPCatalog already starts a price query, before
            // the loading frames start.
            initPCatalog();
            mAnim.start();
        }

        public void initPCatalog()//初始化产品目录
        {
            try {
                // Without stored user info, no categories are built; any exception below also ends
                // the build silently.
                LoginResult userinfo = new AppContext().GetUserInfo();
                if (userinfo == null) {
                    return;
                }
                //从用户信息里获取权限
                List<ProductTreeItem> hqlist = userinfo.ReturnValue.powList.hqlist;
                // Keeps the permitted categories whose id appears in sortList, in sortList's
                // order, and contains stops an item being added twice. For example, sort ids [7,
                // 3] and permitted [3, 5, 7] give pList [7, 3].
                for (ProductItem item1 : sortList) {
                    for (final ProductTreeItem item2 : hqlist) {
                        if (!pList.contains(item2) && item1.ProdId == item2.ProdId) {
                            pList.add(item2);
                        }
                    }
                }
                // The grid lists pList's products, in pList's order, so a position is a button id.
                List<ProductItem> catalog = new ArrayList<>();
                for (ProductTreeItem item : pList) {
                    for (ProductItem sort : sortList) if (sort.ProdId == item.ProdId) catalog.add(sort);
                }
                mtvCatalog.setAdapter(new RightPCatalogAdapter(activity, catalog));

                if (pList.size() > 0) {
                    // Clears the category row before adding one button per category.
                    rg_plist_big.removeAllViews();
                    for (int i = 0; i < pList.size(); i++) {
                        @SuppressLint("InflateParams") final RadioButton rbt = (RadioButton) View.inflate(activity, R.layout.item_product, null);
                        rbt.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                        final ProductTreeItem item = pList.get(i);
                        rbt.setText(item.ProdName);
                        rbt.setTag(item);
                        // The id equals the index in pList, which the grid click and check(0) rely
                        // on.
                        rbt.setId(i);
                        rg_plist_big.addView(rbt);
                        rbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    mtimer = "";
                                    rg_plist_small.removeAllViews();
                                    // 将选中的大类滚动到可见区域的左侧
                                    int left = rbt.getLeft();
                                    // With window_width 0, dx is the button's left minus the
                                    // current scroll. For example, left 300 and scroll 120 scroll
                                    // by 180, so the button starts at the left edge.
                                    int x = mHsv.getScrollX() + window_width;
                                    int dx = left - x;
                                    mHsv.smoothScrollBy(dx, 0);
                                    // Rebuilds the subcategory row for this category; child ids
                                    // restart at 0 in each category.
                                    for (int j = 0; j < item.Child.size(); j++) {
                                        @SuppressLint("InflateParams") final RadioButton btn = (RadioButton) View.inflate(activity,
                                                R.layout.item_product, null);
                                        btn.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
                                        final ProductItem child = item.Child.get(j);
                                        btn.setText(child.ProdName);
                                        btn.setTag(child);
                                        btn.setId(j);
                                        btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                            @Override
                                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                                if (isChecked) {
                                                    ProdId = child.ProdId;
                                                    // Every subcategory check issues a query. Because
                                                    // mtimer was cleared on the category change, the
                                                    // first query after it carries no date.
                                                    loadData();
                                                }
                                            }
                                        });
                                        // The first child is checked before it joins the group,
                                        // which fires its listener and loads its prices; the group
                                        // then takes it as its checked button when it is added.
                                        btn.setChecked(j == 0);
                                        rg_plist_small.addView(btn);
                                    }
                                }
                            }
                        });
                    }

                    // Checking the first category fires its listener, which builds its
                    // subcategories and loads the first one's prices.
                    rg_plist_big.check(0);
                }
            } catch (Exception ex) {
                return;
            }
        }

        public void loadData() {
            tv_help.setText("");//信息
            mLoading.setVisibility(View.VISIBLE);
            mLMask.setVisibility(View.VISIBLE);
            // The date button shows as checked only while a date is chosen.
            mDate.setChecked(!ObjectUtils.isEmpty(mtimer));
            ApiByData.GetPricInfoList(ProdId, mtimer, new QueryCallBack() {
                @Override
                public void onSuccess(String content) {
                    PriceResult priceResult = GsonUtils.fromJson(content, PriceResult.class);
                    // On success, the list is replaced and the date button shows the server's
                    // ShowTime; on failure, the list is cleared and the error is shown.
                    if (priceResult.IsSuccess) {
                        List<PriceResult.ReturnValueBean.PriceItem> plist = priceResult.ReturnValue.data;
                        mLvPrice.setAdapter(new PriceListAdapter(activity, plist));
                        mLvPrice.setSelection(0);
                        mDate.setText(priceResult.ReturnValue.ShowTime);
                    } else {
                        mLvPrice.setAdapter(null);
                        UIUtils.Users.ShowErrorMessage(activity, priceResult);
                    }
                }

                @Override
                public void onFinished() {
                    // Hides the mask that loadData showed at its start.
                    mLMask.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_back) {
                finish();
            }
        }
    }
}
