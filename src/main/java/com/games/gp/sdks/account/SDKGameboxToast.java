/*
 * Shows short messages as a single reused Toast whose view is built in code: a vertical stack of
 * top, middle and bottom background strips with centered text in the middle strip. Each show call
 * sets the text and the gravity again, since both overloads share one instance and would otherwise
 * keep the previous position.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class SDKGameboxToast extends Toast {
	/**
	 * Created lazily by getInstance and kept for the process, together with the first Context
	 * passed in.
	 */
	private static SDKGameboxToast instance = null;
	private Context mContext = null;
	private LinearLayout root = null;
	private TextView tvContent = null;
	private SDKDrawableUtil util = null;

	private SDKGameboxToast(Context context) {
		super(context);
		mContext = context;
		util = SDKDrawableUtil.getInstance(mContext);
		init();
		setGravity(Gravity.CENTER, 0, 0);
	}

	public static SDKGameboxToast getInstance(Context context) {
		if (instance == null) {
			instance = new SDKGameboxToast(context);
		}
		return instance;
	}

	private void init() {
		root = new LinearLayout(mContext);
		root.setOrientation(LinearLayout.VERTICAL);
		
		RelativeLayout topLayout = new RelativeLayout(mContext);
		topLayout.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_toast_top));
		topLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    RelativeLayout centerLayout = new RelativeLayout(mContext);
	    // Sizes are raw pixels, so the box is at least 300 px wide on every density.
	    centerLayout.setMinimumWidth(300);
	    centerLayout.setPadding(0, 8, 0, 8);
	    centerLayout.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_toast_center_v));
	    centerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    RelativeLayout bottomLayout = new RelativeLayout(mContext);
	    bottomLayout.setBackgroundDrawable(util.getDrawable(Res.drawable.draw_toast_bottom));
	    bottomLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	    
	    root.addView(topLayout);
	    root.addView(centerLayout);
	    root.addView(bottomLayout);

		tvContent = new TextView(mContext);
		tvContent.setGravity(Gravity.CENTER);
		tvContent.setTextColor(Res.color.toast_content);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.setMargins(10, 0, 10, 0);
		tvContent.setLayoutParams(lp);
		centerLayout.addView(tvContent);
		setView(root);
	}
	
	@Override
	public void setText(CharSequence s) {
		// Overridden so the text lands in the custom TextView rather than the default Toast
		// layout, which setView replaced.
		tvContent.setText(s);
	}
	
	public void show(String text){
		setText(text);
		setGravity(Gravity.CENTER, 0, 0);
		// instance is this same object once it has been built through getInstance.
		instance.show();
	}

	public void show(String text, int y){
		setText(text);
		// y lifts the toast above the bottom edge, e.g. y = 100 places it 100 px up.
		setGravity(Gravity.BOTTOM,0,y);
		instance.show();
	}
}
