/*
 * Shows a full-screen translucent dialog with a text box and a Confirm button on a background
 * picture, laid out in code and sized from the screen's shorter side. The layout is built in show
 * after the base dialog appears, and Confirm only dismisses the dialog without reading the typed
 * text.
 */
package com.games.gp.sdks.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.games.gp.sdks.account.BaseDialog;
import com.games.gp.sdks.account.Res;
import com.games.gp.sdks.account.Utils;

public class ComplaintDialog extends BaseDialog {
    private Context mContext = null;
    /**
     * The shorter of the inherited width and height, so the box keeps its size in either
     * orientation.
     */
    private int curWidth = 0;
    private static final String draw_complain_bg = "assets/draw_complain_bg.png";
	private Button btnConfirm = null;
	private EditText mTvMessage = null;
    
	public ComplaintDialog(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext=context;
	}
	
	private void initView() {
		// For example, a 1920 by 1080 screen gives curWidth 1080, a 945 by 540 box and a 540-wide
		// button.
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
		// Places the box below a view with id Res.id.rl_top when one exists in the same parent.
		linParam.addRule(RelativeLayout.BELOW, Res.id.rl_top);
		rlBg.setLayoutParams(linParam);
		rlBg.setBackgroundDrawable(util.getDrawable(draw_complain_bg, scale));
	
		mTvMessage = new EditText(mContext);

		mTvMessage.setTextSize(15);
		// Ids 1 and 2 tie the layout rules together: the text box sits above id 2, the Confirm
		// button, which is pinned to the bottom of the box.
		mTvMessage.setId(1);
		mTvMessage.setHint("Message");
		mTvMessage.setHintTextColor(Color.GRAY);
		mTvMessage.setPadding(getWidth(15), getWidth(15), getWidth(15),
				getWidth(15));
		mTvMessage.setTextColor(Color.GRAY);
		LayoutParams params1 = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.addRule(RelativeLayout.ABOVE, 2);

		params1.setMargins(getWidth(100), 0, getWidth(100), getWidth(100));

		mTvMessage.setLayoutParams(params1);
		
		
		btnConfirm = new Button(context);
		btnConfirm.setId(2);
		Utils.setViewColorDrawable(btnConfirm, Color.argb(255, 53, 140, 220));
		btnConfirm.setText("Confirm");
		RelativeLayout.LayoutParams btnparams = new RelativeLayout.LayoutParams(
				curWidth / 2, LayoutParams.WRAP_CONTENT);
		btnparams.setMargins(0, getWidth(40), 0,  getWidth(40));
		btnparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		btnConfirm.setLayoutParams(btnparams);
		
		rlBg.addView(btnConfirm);
		rlBg.addView(mTvMessage);
		
		bgFather.addView(rlBg);
		
		setContentView(bgFather);
	}
    /**
     * Must run after initView, because btnConfirm is null until the layout has been built.
     */
    private void setFunction(){
    	 btnConfirm.setOnClickListener(new View.OnClickListener() {
   		  
 			@Override
 			public void onClick(View v) {
 				dismiss();				
 			}
 		}); 
    }
    /**
     * Each call shows the dialog first, then replaces its content with a freshly built layout and
     * listener; a tap outside cancels it.
     */
    public void show(){
		super.show();
		initView();
		setFunction();
		setCanceledOnTouchOutside(true);
	}
    
}
