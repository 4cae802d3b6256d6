/*
 * Asks a yes-or-no question: the title text sits above a row with Cancel and Confirm buttons,
 * inside a box sized from the screen's shorter side. Cancel reports false and Confirm reports true
 * to the listener, each with null data, and both then dismiss. A tap outside dismisses with no
 * callback. The layout is built in show after the base dialog appears.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.games.gp.sdks.account.BaseDialog;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.share.OnResultListener;

public class ConfirmDialog extends BaseDialog {
    private Context mContext = null;
    /**
     * The smaller of width and height; for example, 1080 gives a 945 by 540 box and two buttons
     * 520 wide each.
     */
    private int curWidth = 0;
    /**
     * May be null, in which case the buttons only dismiss.
     */
    private OnResultListener mListener;
    private String mTitleStr;
    private static final String draw_quick_icon_bg = "assets/quick_icon_bg.9.png";
    public ConfirmDialog(Context context,String title,OnResultListener listener) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext=context;
        this.mListener = listener;
        this.mTitleStr = title;
	}
	
	private void initView() {
		if(width>height){
			curWidth = height ;
		}else{
			curWidth = width ;
		}
		RelativeLayout bgFather =new RelativeLayout(mContext);
		bgFather.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams param1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		param1.addRule(RelativeLayout.CENTER_IN_PARENT);
		bgFather.setLayoutParams(param1);
		
		
		RelativeLayout rlBg =new RelativeLayout(mContext);
		RelativeLayout.LayoutParams linParam = new RelativeLayout.LayoutParams(curWidth * 7 / 8,
				curWidth * 1 / 2);
		linParam.addRule(RelativeLayout.BELOW, Res.id.rl_top);
		rlBg.setLayoutParams(linParam);
		// The background comes from a drawable resource looked up by the name quick_icon_bg.
		rlBg.setBackgroundResource(Utils.getId(mContext, "quick_icon_bg", "drawable"));
	
		TextView mTvMessage = new TextView(mContext);

		mTvMessage.setTextSize(15);
		mTvMessage.setId(1);
		mTvMessage.setText(mTitleStr);
		mTvMessage.setPadding(getWidth(15), getWidth(15), getWidth(15),
				getWidth(15));
		mTvMessage.setTextColor(Color.BLACK);
		LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Id 2 is the button row, so the title sits just above the buttons, which are pinned to
		// the bottom of the box.
		params1.addRule(RelativeLayout.ABOVE, 2);

		params1.setMargins(getWidth(100), 0, getWidth(100), getWidth(100));

		mTvMessage.setLayoutParams(params1);
		
		
		LinearLayout mLinBtns = new LinearLayout(mContext);
		mLinBtns.setId(2);
		mLinBtns.setOrientation(LinearLayout.HORIZONTAL);
		mLinBtns.setGravity(Gravity.CENTER_HORIZONTAL);
		RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Only a top margin is set, so the row rests directly on the bottom edge of the box.
		btnparams.setMargins(0, getWidth(40), 0,  0);
		btnparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mLinBtns.setLayoutParams(btnparams);
		
		Button btnCancel = new Button(context);
		Utils.setViewColorDrawable(btnCancel, Color.argb(255, 96, 77, 77));
		btnCancel.setText("Cancel");
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
				curWidth / 2 - 20, LayoutParams.WRAP_CONTENT);
		btnCancel.setLayoutParams(params3);

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The result is reported before dismiss, so the listener runs while the dialog is
				// still showing.
				if(mListener != null)mListener.OnResult(false,null);
				dismiss();
			}
			
		});
		
		Button btnConfirm = new Button(context);
		Utils.setViewColorDrawable(btnConfirm, Color.argb(255, 53, 140, 220));
		btnConfirm.setText("Confirm");
		LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(
				curWidth / 2 - 20, LayoutParams.WRAP_CONTENT);
		btnConfirm.setLayoutParams(params4);

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mListener != null)mListener.OnResult(true,null);	
				dismiss();
			}
		});
		
		// Cancel is added first, so it sits on the left of the horizontal row.
		mLinBtns.addView(btnCancel);
		mLinBtns.addView(btnConfirm);
		rlBg.addView(mLinBtns);
		rlBg.addView(mTvMessage);
		bgFather.addView(rlBg);
		setContentView(bgFather);
	}
    /**
     * Each call rebuilds the content after showing, so the title passed at construction appears
     * every time, and outside taps may cancel.
     */
    public void show(){
		super.show();
		initView();
		setCanceledOnTouchOutside(true);
	}
    
}
