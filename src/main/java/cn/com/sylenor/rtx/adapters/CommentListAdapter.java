/*
 * Shows a list of comments, one row per CommentItem, with avatar, author, time, text and like
 * count, and lets the user like each comment once. getView reuses rows through a ListItemView
 * holder kept in the view's tag, then binds the item at that position. The like button's state
 * comes from isFrist, which holds the IDs of comments the server has accepted a like for. Tapping
 * like plays the +1 animation and disables the button. After one second it calls ApiByNews.SetZan;
 * on success the ID is recorded, the count is updated and the whole list is rebound.
 */
package cn.com.sylenor.rtx.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.com.sylenor.rtx.R;
import cn.com.sylenor.rtx.api.ApiByNews;
import cn.com.sylenor.rtx.interfaces.QueryCallBack;
import cn.com.sylenor.rtx.models.CommentItem;
import cn.com.sylenor.rtx.models.ZanResult;
import cn.com.sylenor.rtx.uikit.UIUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CommentListAdapter extends BaseAdapter
{
	//传递过来
	private final List<CommentItem> listItems;
	/**
	 * Created once from the constructor's context and reused for every row that has to be
	 * inflated.
	 */
	private final LayoutInflater listContainer;
	/**
	 * One animation instance is shared by all rows and started on whichever row's addOne view was
	 * tapped.
	 */
	private final Animation animation;
	private final Context mContext;
	/**
	 * Mutated base copy of the like icon; each inflated row makes its own drawable from this one's
	 * constant state before tinting it.
	 */
	private final Drawable ori;
	/**
	 * Avatar options: the personal icon shows while the image loads and again if loading fails.
	 */
	private final ImageOptions imageOptions;
	/**
	 * Keys are comment IDs whose like the server accepted during this adapter's life. Only
	 * containsKey is read, so the stored value is always true, and no entry is ever removed.
	 */
	private final Map<Integer,Boolean> isFrist;
	
	/**
	 * The list is kept by reference, so changes the caller makes show after notifyDataSetChanged.
	 */
	public CommentListAdapter(Context context,
							  List<CommentItem> listItems) {
		this.mContext = context;
		this.listItems = listItems;
		this.listContainer = LayoutInflater.from(context);
		this.animation = AnimationUtils.loadAnimation(context,R.anim.add_score_anim);
		// requireNonNull makes construction throw if the like icon resource does not resolve to a
		// drawable.
		this.ori = Objects.requireNonNull(ContextCompat.getDrawable(context, R.drawable.icon_like)).mutate();
		this.isFrist = new HashMap<>();
		this.imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
				.setFailureDrawableId(R.drawable.iv_personal_icon)
				.setLoadingDrawableId(R.drawable.iv_personal_icon)
				.build();
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}
	
	@Override
	public CommentItem getItem(int position) {
		return listItems.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView holder;
		if (convertView == null) {
			holder = new ListItemView();
			// With a null parent the root's layout_* attributes from the XML are not applied to
			// the row.
			convertView = this.listContainer.inflate(R.layout.comment_list_item, null);
			holder.head = convertView.findViewById(R.id.iv_tab_head);
			holder.time = convertView.findViewById(R.id.tv_time);
			holder.author = convertView.findViewById(R.id.tv_author);
			holder.remarks = convertView.findViewById(R.id.tv_remarks);
			holder.zan_btn = convertView.findViewById(R.id.zan_btn);
			holder.starnum = convertView.findViewById(R.id.tv_starnum);
			holder.addOne = convertView.findViewById(R.id.addOne_tv);
			// The tint is set only when a row is inflated, on the row's own copy of the icon, so each
			// row keeps its own checked state. Recycled rows keep it.
			holder.zan_btn.setBackgroundDrawable(UIUtils.tintDrawable(ori.getConstantState().newDrawable().mutate(),mContext.getResources().getColorStateList(R.color.selector_zan)));
			convertView.setTag(holder);
		} else {
			holder = (ListItemView) convertView.getTag();
		}
		// Everything below runs for new and recycled rows alike, so every shown field must be set
		// here each time.
		final CommentItem Item = getItem(position);
		x.image().bind(holder.head, Item.HeadimgUrl, imageOptions);
		holder.author.setText(Item.UserName);
		holder.time.setText(Item.ShowTime);
		holder.remarks.setText(Item.Description);
		holder.author.setTag(Item);//评论对象赋值
		holder.starnum.setText(Item.getStarNum());
		// A liked comment gets a checked button with no listener, so a recycled row whose listener
		// belonged to an unliked item cannot send a second like. The else branch unchecks the
		// button and attaches a new listener for this position's Item and holder.
		if(isFrist.containsKey(Item.ID)){
			holder.zan_btn.setChecked(true);
			holder.zan_btn.setOnClickListener(null);
		}else{
			holder.zan_btn.setChecked(false);
			holder.zan_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.addOne.setVisibility(View.VISIBLE);
					holder.addOne.startAnimation(animation);
					// Disabling the button before the delayed request stops repeated taps from
					// sending more requests for the same comment while one is pending.
					holder.zan_btn.setClickable(false);
					// onClick runs on the UI thread, so this Handler runs the request there after
					// 1000 ms, once the +1 animation has had time to play.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							ApiByNews.SetZan(Item.ID,new QueryCallBack() {
								@Override
								public void onSuccess(String result) {
									ZanResult zanResult = GsonUtils.fromJson(result, ZanResult.class);
									if (zanResult.IsSuccess) {
										// The ID is recorded before notifyDataSetChanged so the
										// rebind takes the checked branch with no listener. The
										// star count from ReturnValue replaces the item's own
										// count.
										isFrist.put(Item.ID, true);
										Item.setStarNum(zanResult.ReturnValue.StarNum);
										holder.addOne.setVisibility(View.INVISIBLE);
										notifyDataSetChanged();
									} else {
										// On failure the server's Description is shown, the +1
										// is hidden and the button can be tapped again; isFrist
										// and the star count stay as they were.
										ToastUtils.showLong(zanResult.Description);
										holder.addOne.setVisibility(View.INVISIBLE);
										holder.zan_btn.setClickable(true);
									}
								}

								@Override
								public void onFinished() {

								}
							});
						}
					}, 1000);
				}
			});
		}
		return convertView;
	}
	
	public static class ListItemView  {    //自定义控件集合
		public TextView author;
		TextView time;
		TextView remarks;
		TextView starnum;
		TextView addOne;
		ImageView head;
		RadioButton zan_btn;
	}
}
