/*
 * Shows a full-screen translucent dialog of ad and notice entries as swipeable pages, with a title
 * bar, close button, page dots and a loading overlay. The constructor only reads screen size,
 * localized labels and drawable scale, and starts a Home-key watcher; all views are built in
 * show(), which runs initUI, setFunction, loadView, the adapter, the auto-advance timer and
 * loadPic, in that order. A background thread downloads page images and posts results to mHandler,
 * which fills the pages and the status array that the scroll listener reads. Page taps go to
 * click(), which acts by entry type, and dismiss() stops the watcher and the timer.
 */
package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * SDK展示弹窗类.
 *
 */
public class GameAdDialog extends Dialog {

	//1:弹框展示公告
	//3:url类型
	//5:Market页面  APK:packageName
	//9:WebView页面
	public static final int JUMP_TYPE = 8;  //跳转类型
	/**
	 * Type codes compared with AdData.getType(); an entry of any other type gets an image page and
	 * click() does nothing for it.
	 */
	public static final int NOTICE_TYPE = 1;
	public static final int URL_TYPE = 3;
	public static final int WEBVIEW_TYPE = 9;
	public static final int MARKET_TYPE = 5; //跳转到市场
	/**
	 * Dialog context, used to create every view and to read strings and drawables.
	 */
	private Context context = null;
	private ViewPager viewPager = null;
	private ImageView ivClose = null;
	/**
	 * Entries in page order; the page views, dots and status slots all use the same list
	 * positions.
	 */
	private ArrayList<AdData> dataList = null;
	/**
	 * Loads drawables from asset paths, some of them resized by scale.
	 */
	protected SDKDrawableUtil util = null;
	private RelativeLayout root = null;
	private TextView tvTitle = null;
	private LinearLayout llPoint = null;
	private ImageView ivLoading = null;
	private TextView tvLoading = null;
	
	private ImageDownloader downloader = null;
	/**
	 * Each view here is both the ViewPager page and the object the adapter returns, so
	 * isViewFromObject can compare by identity.
	 */
	private ArrayList<View> mListViews = new ArrayList<View>(); // 广告页面控件
	/**
	 * Filled for every entry, but added to the layout only when there is more than one entry.
	 */
	private ArrayList<ImageView> pointViews = new ArrayList<ImageView>(); // 页面指示点
	
	/**
	 * Load state per page, allocated by loadPic: 0 while loading, 1 once shown (notices at once),
	 * -1 after a failed download.
	 */
	private int[] status = null;
	/**
	 * Auto-advance timer; it exists only when show() found more than one entry, is replaced on
	 * each page selection and is shut down in dismiss().
	 */
	private ScheduledExecutorService scheduledExecutorService;

	private int RL_MP = ViewGroup.LayoutParams.MATCH_PARENT;
	private int RL_WP = ViewGroup.LayoutParams.WRAP_CONTENT;
	private int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	private int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;

	private HomeWatcher mHomeWatcher = null;
	// 当前位置
	private int currentItem;
	/**
	 * Screen pixel size, read once in init; height greater than width picks the portrait layout,
	 * and equal sides use the landscape one.
	 */
	private int height, width;
	/**
	 * Drawable scale chosen in init from the screen's size band.
	 */
	private float scale=1.0f;
	private String labLoading="";
	private String labLoadImageFail="";
	/**
	 * Message codes for mHandler; for the image results, arg1 holds the page index and obj holds
	 * the bitmap.
	 */
	private static final int LOAD_IMG_FAILED = 2;
	private static final int UPDATE_VIEWPAGE = 3;
	private static final int LOAD_IMG_SUCCESS = 4;
	
	/**
	 * 构造方法，需要具体的游戏后台发来的数据集合
	 * @param context
	 * @param dataList 游戏后台发来的数据集合
	 */
	public GameAdDialog(Context context, ArrayList<AdData> dataList) {
		// The translucent full-screen theme lets the centred panel float over the game; init does
		// no view work, so nothing is built until show().
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		init(context, dataList);
	}


	@SuppressLint("NewApi")
	private void initUI() {
		// Portrait frame width is width*437/480; for 1080x1920 that is 471960/480 = 983 px, and
		// the title and dot rows are 10 px wider (993).
		if(height > width){
				
				// 根布局
				RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams((width*437/480)+10, RL_WP);
				// The title row and the dot row attach ABOVE and BELOW the frame, so the frame
				// must get its id before those rules are added.
				root = new RelativeLayout(context);
				root.setLayoutParams(rootlp);
				
				// 根布局下包括 父边框
				RelativeLayout parentBounds = new RelativeLayout(context);
				parentBounds.setId(Res.id.rl_center);
				RelativeLayout.LayoutParams parentBoundslp = new RelativeLayout.LayoutParams((width * 437 / 480)+10, (width * 437 / 480));
				parentBoundslp.addRule(RelativeLayout.CENTER_IN_PARENT);
				parentBounds.setLayoutParams(parentBoundslp);

				parentBounds.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_new_bg.png"));

				// 记标题文本框 ＋ 关闭按钮的布局
				RelativeLayout rlTitle = new RelativeLayout(context);
				rlTitle.setId(Res.id.rl_top);
				RelativeLayout.LayoutParams rlTitlelp = new RelativeLayout.LayoutParams((width * 437 / 480)+10, RL_WP);
				rlTitlelp.addRule(RelativeLayout.ABOVE, parentBounds.getId());
				rlTitlelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlTitle.setLayoutParams(rlTitlelp);

				rlTitle.setBackgroundDrawable(util.getNineDrawable("assets/adImg/ad_top.9.png"));

				// 标题内容
				tvTitle = new TextView(context);
				RelativeLayout.LayoutParams tvTitlelp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				tvTitlelp.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvTitle.setLayoutParams(tvTitlelp);
				tvTitle.setTextSize(24);
				tvTitle.setTextColor(Color.WHITE);
				tvTitle.getPaint().setFakeBoldText(true);

				// 关闭按钮
				ivClose = new ImageView(context);
				RelativeLayout.LayoutParams ivCloselp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				ivCloselp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ivCloselp.addRule(RelativeLayout.CENTER_VERTICAL);
				ivCloselp.setMargins(0, 5, 5, 5);
				ivClose.setLayoutParams(ivCloselp);

				ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png"));
				
				// ViewPager
				viewPager = new ViewPager(context);
				RelativeLayout.LayoutParams viewPagerlp = new RelativeLayout.LayoutParams(
						width * 437 / 480, LL_MP);
				viewPagerlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				viewPager.setLayoutParams(viewPagerlp);

				// 点的布局
				RelativeLayout rlPoint = new RelativeLayout(context);
				rlPoint.setId(Res.id.rl_bottom);
				RelativeLayout.LayoutParams rlPointlp = new RelativeLayout.LayoutParams((width * 437 / 480)+10, RL_WP);
				rlPointlp.addRule(RelativeLayout.BELOW, parentBounds.getId());
				rlPointlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlPoint.setLayoutParams(rlPointlp);

				// 点
				llPoint = new LinearLayout(context);
				RelativeLayout.LayoutParams llPointlp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				// llPoint is placed above the dot row, but show() attaches it to root only when
				// there are several pages.
				llPointlp.addRule(RelativeLayout.ABOVE, rlPoint.getId());
				llPointlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				llPointlp.setMargins(0, 0, 0, 10);
				llPoint.setLayoutParams(llPointlp);
				llPoint.setOrientation(LinearLayout.HORIZONTAL);
				//加载中布局
				RelativeLayout loadingTv = new RelativeLayout(context);
				RelativeLayout.LayoutParams loadingTvlp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				loadingTvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				loadingTv.setLayoutParams(loadingTvlp);
				
				ivLoading = new ImageView(context);
				// The icon needs an id so the loading text can be placed RIGHT_OF it.
				ivLoading.setId(Res.id.shake_loading);
				// getWidth scales the 100 px icon by screen band, e.g. 60 px on a 800 px wide
				// portrait screen.
				RelativeLayout.LayoutParams ivLoadinglp = new RelativeLayout.LayoutParams(
						getWidth(100), getWidth(100));
				ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
				ivLoading.setLayoutParams(ivLoadinglp);
				
				
				tvLoading = new TextView(context);
				tvLoading.setText(labLoading);
				tvLoading.setTextColor(Color.WHITE);
				tvLoading.setTextSize(16);
				RelativeLayout.LayoutParams tvLoadinglp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				tvLoadinglp.addRule(RelativeLayout.CENTER_VERTICAL);
				tvLoadinglp.addRule(RelativeLayout.RIGHT_OF,ivLoading.getId() );
				tvLoading.setLayoutParams(tvLoadinglp);
				
				
				
				// 标题内容 关闭按钮放入 标题布局
				rlTitle.addView(tvTitle);
				rlTitle.addView(ivClose);

				// viewPager原始的framelayout放入父边框
				parentBounds.addView(viewPager);

				// 标题布局，父边框，点布局放进根布局
				root.addView(rlTitle);
				root.addView(parentBounds);
				root.addView(rlPoint);
				
				loadingTv.addView(ivLoading);
				loadingTv.addView(tvLoading);
				root.addView(loadingTv);
				
				// show() has already called super.show(), so this replaces the dialog's content
				// while it is visible.
				this.setContentView(root);
				
				// Spins the loading icon from 0 to 359 degrees through AnimationUtil.
				AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,
						getWidth(100), getWidth(100), true);
		}else{
				// Landscape keeps an outer root2 so that root can be centred inside it with
				// CENTER_IN_PARENT.
				RelativeLayout root2 = new RelativeLayout(context);
				// 根布局
				root2.setLayoutParams(new RelativeLayout.LayoutParams(width * 1020 / 1280+10, RL_WP));
	
				// 根布局下包括 父边框
				RelativeLayout.LayoutParams rootlp = new RelativeLayout.LayoutParams(width * 1020 / 1280+10, RL_WP);
				rootlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				root = new RelativeLayout(context);
				root.setLayoutParams(rootlp);
	
				// 记标题文本框 ＋ 关闭按钮的布局
				RelativeLayout rlTitle = new RelativeLayout(context);
				rlTitle.setId(Res.id.rl_top);
				// Landscape width is width*1020/1280; on 1920x1080 that is 1530 px, plus 10 for
				// the title, frame and dot rows.
				RelativeLayout.LayoutParams rlTitlelp = new RelativeLayout.LayoutParams(width * 1020 / 1280+10, RL_WP);
				rlTitlelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlTitle.setLayoutParams(rlTitlelp);
	
				rlTitle.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title_landscape.png",scale));
	
				// 标题内容
				tvTitle = new TextView(context);
				RelativeLayout.LayoutParams tvTitlelp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				tvTitlelp.addRule(RelativeLayout.CENTER_IN_PARENT);
				tvTitle.setLayoutParams(tvTitlelp);
				tvTitle.setTextSize(24);
				tvTitle.setTextColor(Color.WHITE);
				tvTitle.getPaint().setFakeBoldText(true);
	
				// 关闭按钮
				ivClose = new ImageView(context);
				RelativeLayout.LayoutParams ivCloselp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				ivCloselp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				ivCloselp.addRule(RelativeLayout.CENTER_VERTICAL);
				ivCloselp.setMargins(0, 5, 5, 5);
				ivClose.setLayoutParams(ivCloselp);
	
				ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_close_landscape.png",scale));
	
				// 父边框
				RelativeLayout parentBounds = new RelativeLayout(context);
				parentBounds.setId(Res.id.rl_center);
				// Frame height is 400/480 of the screen height, e.g. 900 px on a 1080 px tall
				// screen; here the frame hangs BELOW the title instead of the title sitting above
				// it.
				RelativeLayout.LayoutParams parentBoundslp = new RelativeLayout.LayoutParams(width * 1020 / 1280+10, height*400/480);
				parentBoundslp.addRule(RelativeLayout.BELOW, rlTitle.getId());
				parentBoundslp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				parentBounds.setLayoutParams(parentBoundslp);
	
				parentBounds.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_content_landscape.png",scale));
	
				// ViewPager
				viewPager = new ViewPager(context);
				RelativeLayout.LayoutParams viewPagerlp = new RelativeLayout.LayoutParams(
						width * 1020 / 1280, height*400/480);
				viewPagerlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				viewPager.setLayoutParams(viewPagerlp);
	
				// 点的布局
				RelativeLayout rlPoint = new RelativeLayout(context);
				rlPoint.setId(Res.id.rl_bottom);
				RelativeLayout.LayoutParams rlPointlp = new RelativeLayout.LayoutParams(
						(width * 1020 / 1280)+10, RL_WP);
				rlPointlp.addRule(RelativeLayout.BELOW, parentBounds.getId());
				rlPointlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlPoint.setLayoutParams(rlPointlp);
	
				// 点
				llPoint = new LinearLayout(context);
				RelativeLayout.LayoutParams llPointlp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				llPointlp.addRule(RelativeLayout.ABOVE, rlPoint.getId());
				llPointlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				llPointlp.setMargins(0, 0, 0, 10);
				llPoint.setLayoutParams(llPointlp);
				llPoint.setOrientation(LinearLayout.HORIZONTAL);
				
				//加载中布局
				RelativeLayout loadingTv = new RelativeLayout(context);
				RelativeLayout.LayoutParams loadingTvlp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				loadingTvlp.addRule(RelativeLayout.CENTER_IN_PARENT);
				loadingTv.setLayoutParams(loadingTvlp);
				
				ivLoading = new ImageView(context);
				ivLoading.setId(Res.id.shake_loading);
				RelativeLayout.LayoutParams ivLoadinglp = new RelativeLayout.LayoutParams(
						getWidth(100), getWidth(100));
				ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
				ivLoading.setLayoutParams(ivLoadinglp);
				
				
				tvLoading = new TextView(context);
				tvLoading.setText(labLoading);
				tvLoading.setTextColor(Color.WHITE);
				tvLoading.setTextSize(16);
				RelativeLayout.LayoutParams tvLoadinglp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				tvLoadinglp.addRule(RelativeLayout.CENTER_VERTICAL);
				tvLoadinglp.addRule(RelativeLayout.RIGHT_OF,ivLoading.getId() );
				tvLoading.setLayoutParams(tvLoadinglp);
				
				
				// 标题内容 关闭按钮放入 标题布局
				rlTitle.addView(tvTitle);
				rlTitle.addView(ivClose);
	
				// viewPager原始的framelayout放入父边框
				parentBounds.addView(viewPager);
	
				// 标题布局，父边框，点布局放进根布局
				root.addView(rlTitle);
				root.addView(parentBounds);
				root.addView(rlPoint);
				
				loadingTv.addView(ivLoading);
				loadingTv.addView(tvLoading);
				root.addView(loadingTv);
	
				// Only root2 becomes the content view; root stays reachable through the field for
				// show() to add the dots.
				root2.addView(root);
				this.setContentView(root2);
				
				AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000,
						getWidth(100), getWidth(100), true);
		}
	}

	/**
	 * 加载view,以及相应的点
	 */
	@SuppressLint("NewApi")
	private void loadView() {
		RelativeLayout.LayoutParams ivlp = null;
		
		LinearLayout.LayoutParams llPointlp = new LinearLayout.LayoutParams(
				LL_WP, LL_WP);
		RelativeLayout.LayoutParams lp = null;
		// One LayoutParams instance is shared by every notice page and matches the pager width for
		// the orientation.
		if(width < height){
			lp  = new RelativeLayout.LayoutParams(width * 437/480, RL_MP);
		}else{
			lp  = new RelativeLayout.LayoutParams(width * 1020/1280, RL_MP);
		}
		
		for (int index = 0; index < dataList.size(); index++) {
			AdData adData = dataList.get(index);

			View view = null;

			// Notice pages are scrollable text; every other type becomes an ImageView that loadPic
			// fills later.
			if (adData.getType() == NOTICE_TYPE) {

				view = new ScrollView(context);
				RelativeLayout rlNotice = new RelativeLayout(context);
				rlNotice.setLayoutParams(lp);
				// Side padding by screen width: 1080 gives 60, 800 gives 40, 480 gives 20.
				if(width >= 1000) {
					rlNotice.setPadding(60, 0, 60, 0);
				}else if(width >= 720 && width < 1000){
					rlNotice.setPadding(40, 0, 40, 0);
				}else{
					rlNotice.setPadding(20, 0, 20, 0);
				}

				TextView tvNoticeTitle = new TextView(context);
				tvNoticeTitle.setId(Res.id.tab_title);
				RelativeLayout.LayoutParams tvNoticeTitlelp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				tvNoticeTitlelp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				tvNoticeTitle.setLayoutParams(tvNoticeTitlelp);
				tvNoticeTitle.setTextColor(Color.WHITE);
				tvNoticeTitle.setTextSize(22);
				// The notice heading comes from the image field and the body from the value field.
				tvNoticeTitle.setText(adData.getImage());

				TextView tvNoticeContent = new TextView(context);
				RelativeLayout.LayoutParams tvNoticeContentlp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				tvNoticeContentlp.addRule(RelativeLayout.CENTER_VERTICAL);
				tvNoticeContentlp.addRule(RelativeLayout.BELOW, Res.id.tab_title);
				tvNoticeContent.setLayoutParams(tvNoticeContentlp);
				tvNoticeContent.setTextColor(Color.WHITE);
				tvNoticeContent.setTextSize(16);
				tvNoticeContent.setText(adData.getValue());

				rlNotice.addView(tvNoticeTitle);
				rlNotice.addView(tvNoticeContent);

				((ScrollView) view).addView(rlNotice);
			} else {
				ivlp = new RelativeLayout.LayoutParams(
						RL_WP, RL_WP);
				view = new ImageView(context);
				view.setLayoutParams(ivlp);
			}
			
			// The page id is the entry's own index value, not its list position.
			view.setId(adData.getIndex());
			mListViews.add(view);
			ImageView tempView = new ImageView(context);
			// Dot ids start at 100000 plus the position, which keeps them apart from the small
			// page and layout ids.
			tempView.setId(100000 + index);
			tempView.setLayoutParams(llPointlp);
			tempView.setPadding(10, 0, 0, 0);
			// The first dot starts highlighted because the pager opens on page 0; onPageSelected
			// moves the highlight later.
			if (index == 0) {
				tempView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
			} else {
				tempView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
			}
			pointViews.add(tempView);
		}
	}

	/**
	 * Scales a pixel size by the shorter side: 1000 or more keeps it, 720 to 999 gives 6/10, below
	 * 720 gives 5/10, using integer math (100 on a 480 wide portrait screen gives 50).
	 */
	private int getWidth(int width) {
		int size = width;
		if(this.width <this.height){
			if (this.width < 1000) {
				if(this.width >= 720 &&this. width < 1000) {
					size = size * 6 / 10;
				}else{
					size = size * 5 / 10;
				}
			}
		}else{
			if(this.height<1000){
				if(this.height>= 720 &&this. height < 1000) {
					size = size * 6 / 10;
				}else{
					size = size * 5 / 10;
				}
			}
		}
			
		return size;
	}


	/**
	 * 处理图片加载结果和翻页消息
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case UPDATE_VIEWPAGE:
				try {
					// currentItem was set by the timer task; if setting the page fails, the pager
					// falls back to the first page.
					viewPager.setCurrentItem(currentItem);
				} catch (Exception e) {
					e.printStackTrace();
					
					viewPager.setCurrentItem(0);
				}

				break;
			case LOAD_IMG_SUCCESS:
				try {
					int index = msg.arg1;
					// The overlay changes only if the result belongs to the page being shown;
					// other pages get the right overlay from status when scrolled to.
					if (currentItem == index) {
						ivLoading.setImageDrawable(null);
						tvLoading.setVisibility(View.GONE);
					}
					// arg1 must be a valid position in both status and mListViews; otherwise the
					// exception is logged and the page stays unchanged.
					status[index] = 1;
					Bitmap bitmap = (Bitmap) msg.obj;
					// The cast holds because only non-notice entries send image messages, and
					// those pages are ImageViews.
					ImageView iv = (ImageView) mListViews.get(index);
					iv.setImageBitmap(bitmap);

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case LOAD_IMG_FAILED:
				try {
					int index = msg.arg1;
					if (currentItem == index) {
						tvLoading.setText(labLoadImageFail);
						tvLoading.setVisibility(View.VISIBLE);
						ivLoading.setImageDrawable(null);
					}
					// -1 makes onPageScrolled show the failure text whenever this page is scrolled
					// to.
					status[index] = -1;

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}

		}
	};

	/**
	 * Wires the close button and the page listener; it needs initUI to have created ivClose and
	 * viewPager first.
	 */
	private void setFunction() {
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the position of the leftmost visible page while scrolling, so the
				// overlay follows that page rather than the target page. A status of 1 hides the
				// overlay; any other non-zero value is treated as a failure.
				if (status[position] ==0) {
					tvLoading.setText(labLoading);
					tvLoading.setVisibility(View.VISIBLE);
					ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png",scale));
				
				}else if (status[position] == 1){
					tvLoading.setVisibility(View.GONE);
					ivLoading.setImageDrawable(null);
					
				}else{
					tvLoading.setVisibility(View.VISIBLE);
					LocalizeUtil.getInstance(context).getValueByKey("");
					tvLoading.setText(labLoadImageFail);
					ivLoading.setImageDrawable(null);
				}

			}

			@Override
			public void onPageSelected(int index) {
				 // After the timer is restarted, the title, dots and currentItem are updated, so
				 // the next tick and later image results count from this page.
				 try {
				 AdData adData = dataList.get(index);
					// 当前位置被选择后，重新开始计时，指定时间后跳动到下一页
					 try {
						 // The auto-advance timer is only restarted when one is already running,
						 // which is only when there are 2 or more pages and the dialog is still up. A
						 // manual swipe therefore delays the next automatic turn by a full 5 seconds.
						 if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
							 scheduledExecutorService.shutdown();
							 scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
							 scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
						 }
					 } catch (Exception e) {
						 e.printStackTrace();
						}


					if (adData.getType() == NOTICE_TYPE) {
						// Titles are read through Global.gameContext, not the dialog context.
						tvTitle.setText(Res.getString(Global.gameContext, "game_ad_notice"));
					}else{
						tvTitle.setText(Res.getString(Global.gameContext, "game_ad_activity"));
					}

					// 设置点的背景
					for (int i = 0; i < pointViews.size(); i++) {
						ImageView imageView = pointViews.get(i);
						if (i == index) {
							imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_baidian.png"));
						} else {
							imageView.setImageDrawable(util.getDrawable("assets/adImg/ad_heidian.png"));
						}
					}
				currentItem = index;
				 } catch (Exception e) {
					 e.printStackTrace();
					}

			}

		});

	}

	/**
	 * The first switch comes 5 seconds after show(), then 5 seconds after each switch, because the
	 * delay is fixed rather than the rate.
	 */
	private void vpChangeTask() {
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * Reads labels, helpers and screen size before any view exists; getWidth, initUI and loadView
	 * rely on the width, height and scale set here.
	 */
	private void init(Context context, ArrayList<AdData> dataList) {
		labLoading = Res.getString(context, "loading");
		labLoadImageFail = Res.getString(context, "load_image_fail");
		this.context = context;
		downloader = new ImageDownloader(context);
		util = SDKDrawableUtil.getInstance(context);
		this.dataList = dataList;
		
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(outMetrics);
		width = outMetrics.widthPixels;
		height = outMetrics.heightPixels;
		// Portrait bands use the width (1.0, 0.6, 0.5); landscape bands use the height (0.8, 0.5,
		// 0.3), so 1920x1080 gives 0.8 and 1280x720 gives 0.5.
		if(width < height){
			if(width >= 1000) {
				scale = 1.0f;
			}else if(width >= 720 && width < 1000){
				scale = 0.6f;
			}else{
				scale = 0.5f;
			}
		}else{
			if(height>= 1000) {
				scale = 0.8f;
			}else if(height >= 720 && height < 1000){
				scale = 0.5f;
			}else{
				scale = 0.3f;
			}
		}
		
		// If the Home watcher can't start, the error is logged and the dialog still works, just
		// without closing on Home.
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher
					.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

						@Override
						public void onHomePressed() {
							dismiss();
						}

						@Override
						public void onHomeLongPressed() {

						}
					});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 */
	private void click() {
		// Reads the pager's own current page, not currentItem, so the tapped page is the one acted
		// on.
		int itemIndex = viewPager.getCurrentItem();
		AdData adData = dataList.get(itemIndex);
		Logger.i("click() + itemIndex = " + itemIndex);
		if (adData != null) {
			switch (adData.getType()) {
//		公告类型：点击翻到下一页，最后一页则关闭弹窗
			case NOTICE_TYPE:
				// A notice tap turns to the next page and closes on the last one; with 3 entries a
				// tap on page 2 dismisses.
				int count = viewPager.getCurrentItem();
				if (count == dataList.size() - 1) {
					dismiss();
				} else {
					viewPager.setCurrentItem(++count);
				}
				break;
			case WEBVIEW_TYPE:
				try {
					// A '?' is added when missing before the URL goes to formatUrl.
					String url = adData.getValue();
					
						if (!url.contains("?")) {
							url = url + "?";
						}

						url = UrlUtils.getInstance(context).formatUrl(url);
						
						HashMap<String, String> params = new HashMap<String, String>();  
						
						// Game data comes first as a JSON string; only an empty string falls back
						// to the data object's toJson, and an empty result sends an empty "data"
						// parameter unencrypted.
						String originalJson = SDKCallbacks.mInf.GetActivityNeedDataJson();
						if("".equals(originalJson)) {
							ActivityData data = SDKCallbacks.mInf.GetActivityNeedData();
							if(data != null){
								originalJson = data.toJson();
							}
						}
						String encrypt = "";
						if (!"".equals(originalJson)) {
							encrypt =EncryptUtil.encrypt(originalJson);
						}
						
						params.put("data", encrypt);
						// The entry id goes along with the encrypted data to the web view dialog.
						params.put("id", adData.getId() + "");
						
						Tools.showWebViewByDialog(url,  params);
						
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// URL entries get the same '?' handling and open in an external browser instead of the
			// in-game web view.
			case URL_TYPE:
				try {
					
					String url = adData.getValue();
					
						if (!url.contains("?")) {
							url = url + "?";
						}
					url =UrlUtils.getInstance(context).formatUrl(url);
					
					Tools.callWebBrowser(context, url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MARKET_TYPE:
				try {
					
					// An empty market value, or any exception while opening the market, shows the
					// same market-failed toast.
					if(!"".equals(adData.getValue())){
						goToMarket(adData.getValue());
					}else{
						Toast.makeText(
								context,
							    Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							context,
							Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	}
	
	private void goToMarket(String marketstr){
		if ("".equals(marketstr)){
			Toast.makeText(context,Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
		}else if((!marketstr.contains("；")) && (!marketstr.contains(";"))){
			Toast.makeText(context, Res.getString(context, "lab_package_error"),Toast.LENGTH_SHORT).show();
		}else{
			String strMarket = "";
			String strPackage  = "";
			
			// The ASCII separator wins when both are present, and text after a second separator is
			// ignored: "a;b;c" gives store "a" and package "b".
			if(marketstr.contains(";")){
				strMarket = marketstr.split(";")[0];
				strPackage = marketstr.split(";")[1];
			}else if(marketstr.contains("；")){
				strMarket = marketstr.split("；")[0];
				strPackage = marketstr.split("；")[1];
			}
			
			Logger.i("strMarket =" + strMarket);
			Logger.i("strPackage =" + strPackage);
			
			try {    
				// An empty side, as in ";b", shows the market-failed toast instead of launching.
				if (!"".equals(strMarket) && !"".equals(strPackage)) {
					if (Tools.isInstall(context, strMarket)) {
						Uri uri = Uri.parse("market://details?id=" + strPackage);
						Tools.startIntent(context, uri, strMarket);
					} else {
						Toast.makeText(
								context,
								Res.getString(Global.gameContext, "exit_game_download_failed"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载图片
	 */
	private void loadPic() {
		// Allocates status to the list size, then downloads images one at a time on a new thread,
		// so the handler gets results in list order.
		final int length = dataList.size();
		status = new int[length];
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < length; i++) {
					AdData adData = dataList.get(i);
					
					// Notice pages need no download, so they are marked shown at once and send no
					// message.
					if (adData.getType() == NOTICE_TYPE) {
						status[i] = 1;
					} else {
						try {
							String url = adData.getImage();
							Bitmap bitmap = downloader.getPic(url);
							if (bitmap != null) {
								Message msg = new Message();
								// With one entry the result always targets position 0; otherwise
								// arg1 is the entry's index value, which must equal its list
								// position because status and mListViews are read at it.
								if(dataList.size() == 1){
									msg.arg1 = 0;
								}else{
									msg.arg1 = adData.getIndex();
								}
								msg.obj = bitmap;
								msg.what = LOAD_IMG_SUCCESS;
								mHandler.sendMessage(msg);
							} else {
								Message msg = new Message();
								if(dataList.size() == 1){
									msg.arg1 = 0;
								}else{
									msg.arg1 = adData.getIndex();
								}
								msg.what = LOAD_IMG_FAILED;
								mHandler.sendMessage(msg);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}

	/**
	 * 关闭弹窗
	 */
	@Override
	public void dismiss() {
		// Stops the Home watcher and the timer before closing, so neither can act on a closed
		// dialog; failures while stopping are logged and the dialog still closes.
		try {
			// 停止监听Home键
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
		}

		super.dismiss();
	}
	
	/**
	 * 展示类.
	 */
	@SuppressLint("InflateParams")
	@Override
    public void show() {
	    // The window is shown first and filled afterwards; any exception while building is logged
	    // and the dialog closes at once.
	    super.show();
		try {
			this.getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			initUI();
			setFunction();
			loadView();

			// The adapter is set only after loadView, because its count and pages come from
			// mListViews.
			AwesomePagerAdapter adapter = new AwesomePagerAdapter();
			viewPager.setAdapter(adapter);

			// The title follows the first entry's type; an empty list leaves no pages and a blank
			// title.
			if (dataList.size() >= 1) {
				AdData adData = dataList.get(0);
				if (adData.getType() == NOTICE_TYPE) {
					tvTitle.setText(Res.getString(Global.gameContext, "game_ad_notice"));
				}else{
					tvTitle.setText(Res.getString(Global.gameContext, "game_ad_activity"));
				}
				// A single page gets neither auto-advance nor dots.
				if (dataList.size() > 1) {
					// 多于一个页面，则Viewpage自动轮转
					vpChangeTask();
					// 添加点
					for (ImageView view : pointViews) {
						llPoint.addView(view);
					}
					// The dot strip goes straight into root, where its rule places it above the
					// dot row.
					root.addView(llPoint);

				}

			}

			loadPic();
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}
	}
	
	// 切换当前显示的图片
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// Runs on the timer thread and wraps around: with 3 pages, page 2 moves to 0. The page
			// switch itself is posted to mHandler.
			currentItem = (viewPager.getCurrentItem() + 1) % mListViews.size();
			mHandler.sendEmptyMessage(UPDATE_VIEWPAGE);
		}
	}

	private class AwesomePagerAdapter extends PagerAdapter {

		/**
		 * One page per built view, so the count matches dataList after loadView.
		 */
		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Removes the very view that instantiateItem added, found by position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		/**
		 * Adds the stored view at child index 0 and sets its tap listener again each time, then
		 * returns the view itself as the page key.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			mListViews.get(position).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							click();
						}
					});
			return mListViews.get(position);
		}

	}

}
