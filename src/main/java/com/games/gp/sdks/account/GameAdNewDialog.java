/*
 * Shows a full-screen translucent dialog that pages through a list of ads one at a time, with
 * currentCount selecting the ad on screen. Each show() call rebuilds the portrait layout, wires
 * the close and content listeners and starts a background thread that downloads the current ad's
 * image; the result comes back to mHandler, which swaps the loading spinner for the image or a
 * failure label. The close button moves to the next ad or posts CLOSE_PAGE after the last, and a
 * tap on the content acts once per page according to the ad's type. In landscape the list is
 * handed to GameAdDialog instead, and a Home press dismisses through HomeWatcher, which dismiss
 * stops.
 */
package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class GameAdNewDialog extends Dialog {
	
	private Context context = null;
	private RelativeLayout rlContent = null;
	private ImageView ivClose = null, ivTitle = null;
	private ArrayList<AdData> dataList = null;
	protected SDKDrawableUtil util = null;
	private RelativeLayout root = null;
	
	private ImageView ivLoading = null;
	private TextView tvLoading = null;
	
	private int width = 0;
	private int height = 0;
	private ImageDownloader downloader = null;
	private float scale = 0f;
	

	/**
	 * Blocks repeat taps: set by click and reset by each show(), so each page acts at most once.
	 */
	private boolean isClick = false;//判断是否第一次点击
	private int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	private int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	
	private HomeWatcher mHomeWatcher = null;
	private String labLoading = "";
	private String labLoadImageFail = "";
	
	/**--------------------------关于点击跳转页面的常量--------------------------*/
	
	public static final int NOTICE_TYPE = 1;//公告
	/**
	 * click acts only on URL_TYPE, MARKET_TYPE and WEBVIEW_TYPE; a tap on any other type does
	 * nothing.
	 */
	public static final int URL_TYPE = 3;//网页
	public static final int MARKET_TYPE = 5;//应用商店
	public static final int JUMP_TYPE = 8;
	public static final int WEBVIEW_TYPE = 9;
	
	/**--------------------------handler中常用的常量--------------------------*/
	
	private static final int LOAD_IMG_FAILED = 2;
	private static final int LOAD_IMG_SUCCESS = 4;
	private static final int CLOSE_PAGE = 5;
	
	private AdData adData = null;
	
	/**
	 * Created without a looper argument, so it runs on the looper of the thread that builds the
	 * dialog; results from the loadPic thread and CLOSE_PAGE requests reach the views through it.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// A late result for an ad already closed is dropped: arg1 is that ad's index, which
			// showInitAd numbers as its place in the list.
			if ((msg.what == LOAD_IMG_FAILED || msg.what == LOAD_IMG_SUCCESS) && msg.arg1 != currentCount) {
				return;
			}
			switch (msg.what) {
			case LOAD_IMG_FAILED:
				try {
					tvLoading.setText(labLoadImageFail);
					tvLoading.setVisibility(View.VISIBLE);
					ivLoading.setImageDrawable(null);
					ivLoading.setVisibility(View.GONE);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case LOAD_IMG_SUCCESS:
				try {
					ivLoading.setVisibility(View.GONE);
					ivLoading.setImageDrawable(null);
					tvLoading.setVisibility(View.GONE);
					Bitmap bitmap = (Bitmap) msg.obj;
					BitmapDrawable bd = new BitmapDrawable(bitmap);
					// The bitmap becomes the content box's background, so it is stretched to that
					// box's size.
					rlContent.setBackgroundDrawable(bd);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			case CLOSE_PAGE:
				dismiss();
				break;
			}
		}
	};
	/**
	 * Position in dataList of the ad on screen; starts at 0 and only refreshPage raises it.
	 */
	private int currentCount = 0;
	
	
	public GameAdNewDialog(Context context, ArrayList<AdData> dataList) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		init(context, dataList);
	}
	
	/**点击后的操作*/
	private void click(){
		isClick = true;
		int itemIndex = currentCount;
		try {
			// An index past the end of the list closes the dialog instead of acting.
			adData = dataList.get(itemIndex);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
			return;
		 }
		Logger.i("click() + itemIndex = "+itemIndex);
		if(adData != null){
			switch (adData.getType()) {
			case MARKET_TYPE:
				try {
					// value holds the store and the package as goToMarket expects; an empty value
					// shows the failure toast.
					if(!"".equals(adData.getValue())){
						goToMarket(adData.getValue());					
					}else{
						Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				}
				break;

			case URL_TYPE:
				/**打开官网*/	
				try {
					String url = adData.getValue();
					// Appending ? when it is absent ensures the string has a query separator
					// before formatUrl processes it.
					if(!url.contains("?")){
						url = url + "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					Tools.callWebBrowser(context, url);						
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
				case WEBVIEW_TYPE:	
				/**打开webview链接*/			
				try {
					String url = adData.getValue();
					if(!url.contains("?")){
						url = url + "?";
					}
					url = UrlUtils.getInstance(context).formatUrl(url);
					
					HashMap<String, String> map = new HashMap<String, String>();
					String jsStr = "";
					// Page data is taken as JSON from the callback; an empty string falls back to
					// the ActivityData object's JSON, and if both are empty the data parameter is
					// sent as an empty string instead of encrypted text.
					String needDataJson = SDKCallbacks.mInf.GetActivityNeedDataJson();
					if("".equals(needDataJson)){
						ActivityData data = SDKCallbacks.mInf.GetActivityNeedData();
						if(data!= null){
							needDataJson = data.toJson();
						}
					}
					if(!"".equals(needDataJson)){
						jsStr = EncryptUtil.encrypt(needDataJson);
					}
					map.put("data", jsStr);
					map.put("id", adData.getId()+"");
					Tools.showWebViewByDialog(url,map);
				} catch (Exception e) {
					e.printStackTrace();
				}
					break;
			}
		}		
	}
	
	/**根据像素适配宽度*/
	private int getWidth(int pixValue){
		// Scales a pixel size by the short side of the screen: 1000 or more keeps it, 720 to 999
		// gives 60 percent, and below 720 gives 50 percent. Example: on a 720x1280 screen
		// getWidth(100) is 60; on 480x800 it is 50.
		int pxValue = pixValue;
		if(width<height){
			if(width<1000){
				if(width>=720 && width<1000){
					pxValue = pixValue*6/10;
				}else{
					pxValue = pixValue*5/10;
				}
			}
		}else{
			if(height<1000){
				if(height>=720 && height<1000){
					pxValue = pixValue*6/10;
				}else{
					pxValue = pixValue*5/10;
				}		
			}
		}
		return pxValue;
	}
	
	/**应用商店*/
	private void goToMarket(String info){
		if("".equals(info)){
			Toast.makeText(context, Res.getString(context, "lab_package_null"), Toast.LENGTH_SHORT).show();
		}else{
			// The value must be the store and the package joined by an ASCII or full-width
			// semicolon, and the ASCII one is tried first. Example: "a;b" gives store a and
			// package b. If nothing follows the separator, split returns one element and [1]
			// throws, which the catch in click turns into the failure toast.
			if(!(info.contains("；") || info.contains(";"))){
				Toast.makeText(context, Res.getString(context, "lab_package_error"), Toast.LENGTH_SHORT).show();
			}else{
				String strMarket = "";
				String strPackage = "";
				if(info.contains(";")){
					strMarket = info.split(";")[0];
					strPackage = info.split(";")[1];
				}else if(info.contains("；")){
					strMarket = info.split("；")[0];
					strPackage = info.split("；")[1];
				}
				Logger.i("strMarket ="+strMarket);
				Logger.i("strPackage ="+strPackage);
				try {
					//根据自己实际需要的内容去跳转至应用市场
					if(!("".equals(strMarket) || "".equals(strPackage))){
						// Opens the store's details page for the package only when the store app
						// is reported installed; otherwise it shows the download-failed toast.
						boolean marketInstall = Tools.isInstall(context, strMarket);
						if(marketInstall){
							//跳转至应用商店的具体页面
							Uri uri = Uri.parse("market://details?id=" +strPackage);
							Tools.startIntent(context, uri,  strMarket);
						}else{
							Toast.makeText(context,Res.getString(Global.gameContext, "exit_game_download_failed"), Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, Res.getString(Global.gameContext, "exit_game_market_failed"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {		
					e.printStackTrace();
					Toast.makeText(context,Res.getString(Global.gameContext,"exit_game_market_failed"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	

	/**初始化参数*/
	private void init(Context context, ArrayList<AdData> dataList){
		labLoading = Res.getString(context,"loading");
		labLoadImageFail =Res.getString(context,"load_image_fail");
		this.context = context;
		this.downloader = new ImageDownloader(context);
		util = SDKDrawableUtil.getInstance(context);
		this.dataList = dataList;
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        // scale follows the short side: in portrait a width of 1000 or more gives 1, 720 to 999
        // gives 0.6 and smaller gives 0.5; in landscape a height of 1000 or more gives 0.8, 720 to
        // 999 gives 0.5 and smaller gives 0.3.
        if(width<height){
        	if(width>=1000){
        		scale = 1;
        	}else if(width>=720 && width<1000){
        		scale = 0.6f;
        	}else{
        		scale = 0.5f;
        	}
        }else{
        	if(height>=1000){
        		scale = 0.8f;
        	}else if(height>=720 && height<1000){
        		scale = 0.5f;
        	}else{
        		scale = 0.3f;
        	}	
        }
        try {
        	// If HomeWatcher fails to start, the exception is caught and the dialog still works,
        	// but Home no longer dismisses it.
        	mHomeWatcher = new HomeWatcher(context);
	        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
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
	
	/**初始化界面*/
	@SuppressLint("NewApi")
	private void initUI(){
		if(height > width){
			RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(width*5/6, RL_WP);
			root = new RelativeLayout(context);
			root.setLayoutParams(rlParams);
			
			RelativeLayout rlFrame = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlFrameParams = new RelativeLayout.LayoutParams(width*5/6, RL_WP);
			rlFrameParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlFrame.setLayoutParams(rlFrameParams);
			
			RelativeLayout rlTitle = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlTitleParams = new RelativeLayout.LayoutParams(width*5/6, RL_WP);
			rlTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlTitleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlTitle.setLayoutParams(rlTitleParams);
			
			//标题
			ivTitle = new ImageView(context);
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RL_MP, RL_WP);
			ivTitle.setLayoutParams(titleParams);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivTitle.setBackgroundDrawable(util.getDrawable("assets/adImg/ad_title.png", scale));
			
			//关闭按钮
			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setLayoutParams(closeParams);
			// setScaleX and setScaleY exist only from API level 11; on older platforms the error
			// is caught and the close button keeps its normal size.
			try {
				ivClose.setScaleX(1.5f);
				ivClose.setScaleY(1.5f);
			} catch (NoSuchMethodError error) {
				error.printStackTrace();
			}
			closeParams.setMargins(0, 0, getWidth(20), 0);
			ivClose.setBackgroundDrawable(util.getDrawable("assets/adImg/chacha.png", scale));
			
			//内容
			rlContent = new RelativeLayout(context);
			// Content is 5/6 of the screen width wide and that width plus getWidth(350) tall,
			// pushed down by getWidth(130) below the title row. Example: width 720 gives 600 wide,
			// 810 tall and a 78 margin.
			RelativeLayout.LayoutParams rlContentParams = new RelativeLayout.LayoutParams(width*5/6, width*5/6+getWidth(350));
			rlContentParams.setMargins(0, getWidth(130), 0, 0);
			rlContent.setLayoutParams(rlContentParams);
			
			RelativeLayout rlLoading = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlLoadingParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			rlLoadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			rlLoading.setLayoutParams(rlLoadingParams);
			
			//图片下载控件
			ivLoading = new ImageView(context);
			// The id lets the RIGHT_OF rule on tvLoading place the text beside the spinner.
			ivLoading.setId(Res.id.shake_loading);
			RelativeLayout.LayoutParams ivLoadingParams = new RelativeLayout.LayoutParams(getWidth(100), getWidth(100));
			
			ivLoading.setImageDrawable(util.getDrawable("assets/adImg/ad_loading.png", scale));
			ivLoading.setLayoutParams(ivLoadingParams);
			
			//提示文字控件
			tvLoading = new TextView(context);
			tvLoading.setText(labLoading);
			tvLoading.setTextColor(Color.WHITE);
			tvLoading.setTextSize(16f);
			RelativeLayout.LayoutParams tvLoadingParams = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
			tvLoadingParams.addRule(RelativeLayout.CENTER_VERTICAL);
			tvLoadingParams.addRule(RelativeLayout.RIGHT_OF, Res.id.shake_loading);
			tvLoading.setLayoutParams(tvLoadingParams);
			
			rlTitle.addView(ivTitle);
			rlTitle.addView(ivClose);
			
			rlLoading.addView(ivLoading);
			rlLoading.addView(tvLoading);

			// Content is added first, so the title row and the loading views added after it draw
			// on top.
			rlFrame.addView(rlContent);
			rlFrame.addView(rlTitle);
			rlFrame.addView(rlLoading);
			
			root.addView(rlFrame);
			// Each show() call replaces the content view, so paging rebuilds every view and its
			// listeners.
			this.setContentView(root);
			AnimationUtil.getInstance().rotateView(ivLoading, 0, 359, 4000, getWidth(100), getWidth(100), true);		
		}else{
			try {
				dismiss();
				// The new dialog receives the full list, not just the ads from currentCount
				// onward.
				GameAdDialog dialog = new GameAdDialog(context, dataList);
				dialog.show();
			} catch (Exception e) {
				dismiss();
				e.printStackTrace();
			}
		}		
	}

	/**开始下载图片*/
	private void loadPic(){
		new Thread(){
			@Override
			public void run() {
				// currentCount is read on this thread when it runs; if it is already past the end,
				// the dialog is closed.
				int itemSize = dataList.size();
				if(currentCount < itemSize){
					AdData data = dataList.get(currentCount);
					try {
						Bitmap bitmap = downloader.getPic(data.getImage());
						if(bitmap!=null){
							Message msg = new Message();
							// The handler shows the result only while arg1 is the current ad.
							if(dataList.size() == 1){
								msg.arg1 = 0;
							}else{
								msg.arg1 = data.getIndex();
							}
							msg.obj = bitmap;
							msg.what = LOAD_IMG_SUCCESS;
							mHandler.sendMessage(msg);
						}else{
							Message msg = new Message();
							if(dataList.size() == 1){
								msg.arg1 = 0;
							}else{
								msg.arg1 = data.getIndex();
							}
							msg.what = LOAD_IMG_FAILED;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					mHandler.sendEmptyMessage(CLOSE_PAGE);
				}
			}
		}.start();
	}
	
	/**刷新页面*/
	private void refreshPage(){
		try {
			// Advances before the bound check; after the last ad it posts CLOSE_PAGE rather than
			// calling show again.
			currentCount++;
			if(currentCount<dataList.size()){
				show();
			}else{
				mHandler.sendEmptyMessage(CLOSE_PAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
	}
	/**设置监听事件*/
	private void setFunction(){
		ivClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				refreshPage();
			}
		});
		rlContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isClick){
					try {
						click();
					} catch (Exception e) {
						dismiss();
					}
				}
			}
		});
	}

	@Override
	public void dismiss() {
		// stopWatch runs before super.dismiss, and a failure in it does not prevent the dismiss.
		try {
			if(mHomeWatcher!= null){
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}
	@Override
	public void show() {
		// super.show runs first; the steps after it rebuild the page for currentCount, and any
		// failure posts CLOSE_PAGE.
		super.show();
		try {
			isClick = false;
			this.getWindow().setBackgroundDrawable(util.getDrawable("assets/adImg/translate.png"));
			initUI();
			try {
				setFunction();
			} catch (Exception e) {
				e.printStackTrace();
			}
			loadPic();
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(CLOSE_PAGE);
		}
	}
}
