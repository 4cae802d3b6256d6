/*
 * Dialog base that builds a fixed three-part layout in code: a top bar with an optional back
 * button and a centred title, a centre area below it, and a bottom area below that. All three sit
 * inside a container 80% of the screen wide. The constructor sets the window style and loads
 * SDKDrawableUtil, then builds the layout, so util is ready before any drawable is fetched.
 * Subclasses and callers reach the parts through the public fields and can show a separate
 * progress dialog while work runs.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.games.gp.sdks.Sysgetter;

public class BaseAlertDialog extends Dialog {
	private static final RelativeLayout.LayoutParams RL_WRAP_PARENT = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	
	
	public Context mContext = null;
	public RelativeLayout rlTop = null,rlCenter = null,rlBottom = null,rlContainer = null;
	private ImageView imgBtnBack = null;
    public TextView tvTitle = null;
    private SDKProgressBarDialog pbWait = null;
    
    protected  SDKDrawableUtil util = null;
	public BaseAlertDialog(Context context) {
		// Touches outside the window do not close the dialog.
		super(context, android.R.style.Theme_Dialog);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setCanceledOnTouchOutside(false);
		this.mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		loadResource();
		
		this.setWidget();
	}
	
	private void loadResource(){
		
	}
	
	protected void showToast(String strMsg){
		SDKGameboxToast.getInstance(this.mContext).show(strMsg,100);
	}
	
	/**
	 * Builds the views only; nothing here calls setContentView, so rlContainer has to be placed by
	 * whoever uses the dialog.
	 */
	private View setWidget(){
		pbWait = new SDKProgressBarDialog(mContext);
		
		DisplayMetrics dm = Sysgetter.getDisplayMetrics();
		
		rlContainer = new RelativeLayout(mContext);
		rlContainer.setBackgroundColor(Res.color.tab_bg);
		
		LayoutParams rlleft = new LayoutParams((int)(dm.widthPixels*0.8), LayoutParams.WRAP_CONTENT);
		rlContainer.setLayoutParams(rlleft);
		
		//表头部份
		rlTop = new RelativeLayout(mContext);
		// The ids set on the top and centre layouts are what the later siblings' BELOW rules point
		// to; without them the centre and bottom would not stack.
		rlTop.setId(Res.id.lay_top);
		rlTop.setBackgroundDrawable(util.getDrawable("assets/pic/draw_top_bg.png"));
		
		LayoutParams rlTopParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		rlTopParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rlTop.setLayoutParams(rlTopParams);
		
		imgBtnBack = new ImageView(mContext);
		imgBtnBack.setPadding(0, 0, 0, 0);
		imgBtnBack.setBackgroundDrawable(null);
		LayoutParams rlimgBtnBackParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlimgBtnBackParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rlimgBtnBackParam.addRule(RelativeLayout.CENTER_VERTICAL);
		rlimgBtnBackParam.setMargins(10, 0, 0, 0);
		imgBtnBack.setLayoutParams(rlimgBtnBackParam);
		// The touch listener only swaps the background; because it returns false, the click still
		// reaches onClick and dismisses the dialog.
		imgBtnBack.setOnTouchListener(onTouchListener);
		imgBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dismiss();
			}
		});
		
		tvTitle = new TextView(mContext);
		tvTitle.setTextColor(Res.color.title);
		tvTitle.setTextSize(20);
		LayoutParams rltvTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rltvTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		tvTitle.setLayoutParams(rltvTitleParams);
		
		// needBackKey is called during construction, so an override runs before the subclass's own
		// fields are initialised; returning false leaves out the back button.
		if(this.needBackKey()){
			rlTop.addView(imgBtnBack);
		}
		
		rlTop.addView(tvTitle);
		
		
		//中间的内容
		rlCenter = new RelativeLayout(mContext);
		rlCenter.setPadding(8, 8, 8, 8);
		rlCenter.setId(Res.id.lay_center);
		LayoutParams rlTopCenter = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlTopCenter.addRule(RelativeLayout.BELOW, Res.id.lay_top);
		rlTopCenter.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlCenter.setLayoutParams(rlTopCenter);
		
		//底部的按钮
		rlBottom = new RelativeLayout(mContext);
		rlBottom.setId(Res.id.lay_bottom); 
		LayoutParams rlBottomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlBottomParams.addRule(RelativeLayout.BELOW, Res.id.lay_center);
		rlBottom.setLayoutParams(rlBottomParams);
		
		rlContainer.addView(rlTop);
		rlContainer.addView(rlCenter);
		rlContainer.addView(rlBottom);
		
		return rlContainer;
	}
	/**
	 * This field initialiser runs before the constructor body, so the listener exists when
	 * setWidget attaches it; util is read only at touch time.
	 */
	protected  OnTouchListener onTouchListener = new OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Release, cancel, outside and hover-exit clear the pressed background; every other
			// action, including down and move, sets it.
			if (event.getAction() == MotionEvent.ACTION_CANCEL
					|| event.getAction() == MotionEvent.ACTION_OUTSIDE
					|| event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_HOVER_EXIT) {
				v.setBackgroundDrawable(null);
			} else {
				v.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_ck_bg.png"));
			}
			return false;
		}
	};
	
	protected boolean needBackKey(){
		return true;
	}
	
	/**
	 * pbWait is created in setWidget during construction, so these methods work on any constructed
	 * dialog.
	 */
	public void hideWaitDialog() {
		pbWait.dismiss();
	}
	
	public void showWaitDialog() {
		pbWait.show();
	}
	
	public void showWaitDialog(String msg) {
		pbWait.setMessage(msg);
		pbWait.show();
	}

	public void showWaitDialog(String msg, DialogInterface.OnCancelListener listener) {
		pbWait.setMessage(msg);
		pbWait.setOnCancelListener(listener);
		pbWait.show();
	}
}
