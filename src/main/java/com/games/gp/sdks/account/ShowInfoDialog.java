/*
 * Shows a notice with a title, a message and one confirm button that closes it. The strings are
 * read in the constructor, but the views are built, filled and wired only in show(), after the
 * base dialog is shown. This uses the layouts, title view and drawable helper that the base class
 * supplies.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ShowInfoDialog extends BaseAlertDialog {
	private Context mContext = null;
	
	private TextView tvMsg = null;
	private Button btnConfirm = null;
	
	private String strTitle = null;
	private String msg = null;
	
	private String strConfirm = null;
	
	public ShowInfoDialog(Context context, String msg) {
		super(context);
	
		mContext = context;
		this.msg = msg;
		
		loadResource();
	}
	
	private void init() {
		tvMsg = new TextView(mContext);
		tvMsg.setTextColor(Color.BLACK);
		// The id lets the button be placed below the message through RelativeLayout.BELOW.
		tvMsg.setId(Res.id.item_content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvMsg.setLayoutParams(lp);
		
		btnConfirm = new Button(mContext);
		btnConfirm.setText(strConfirm);
		btnConfirm.setPadding(40, 12, 40, 12);
		btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_confirm_cancel.png"));
		
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, Res.id.item_content);
		lp.setMargins(0, 10, 0, 10);
		
		btnConfirm.setLayoutParams(lp);
		
		rlCenter.addView(tvMsg);
		rlCenter.addView(btnConfirm);
		
		setContentView(rlContainer);
	}

	private void loadResource() {
		strTitle = Res.getString(mContext, "lab_notice_info");
		strConfirm = Res.getString(mContext, "lab_confirm");
	}
	
	private void setData() {
		tvTitle.setText(strTitle);
		
		tvMsg.setText(msg);
	}
	
	private void setFunction() {
		btnConfirm.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On release, cancel, hover exit or an outside touch the plain yellow image is
				// set; any other action, such as ACTION_DOWN or ACTION_MOVE, sets the pressed
				// image, replacing the initial confirm/cancel background.
				if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_HOVER_EXIT || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_UP){
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow.png"));
				}else{
					btnConfirm.setBackgroundDrawable(util.getDrawable("assets/pic/draw_btn_yellow_ck.png"));
				}
				// Returning false leaves the event unconsumed, so the click listener below still
				// fires.
				return false;
			}
		});
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Order matters: init() creates tvMsg and btnConfirm, which setData() and setFunction()
		// then use.
		init();
		setData();
		setFunction();
	}
}
