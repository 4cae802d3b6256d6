/*
 * Shows a title-less wait dialog with a spinner and a message that the user cannot dismiss until a
 * delay has passed after it appears. The constructor loads the default message and builds the view
 * tree. show() attaches the views and starts the delay; a delayed Runnable then posts a message
 * whose handler turns canceling back on. dismiss() drops any pending delay and the cancel
 * listener, and the listener set through setCancelableTime() is told when the user cancels.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SDKProgressBarDialog extends Dialog {
	private static final int MSG_CHANGE_CANCELABLE = 1;
	
	private Context mContext = null;
	
	private SDKDrawableUtil util = null;
	
	private LinearLayout root = null;
	
	private ProgressBar pbWait = null;
	private TextView tvMsg = null;
	
	/**
	 * Delay in seconds before the dialog becomes cancelable; show() multiplies it by 1000, so the
	 * default 8 waits 8000 ms.
	 */
	private int cancelableTime = 8;// 8s
	
	private String strDefaultMsg = null;
	
	private onCancelProgressBarDialog listener = null;
	
	public SDKProgressBarDialog(Context context) {
		this(context, false);
	}
	
	public SDKProgressBarDialog(Context context, boolean cancelable) {
		super(context, android.R.style.Theme_Panel);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContext = context;
		
		util = SDKDrawableUtil.getInstance(mContext);
		
		// Must run before init(), which puts strDefaultMsg into the text view.
		loadResource();
		
		setCancelable(cancelable);
		
		init();
	}
	
	private void init() {
		root = new LinearLayout(mContext);
		root.setPadding(16, 16, 16, 16);
		root.setOrientation(LinearLayout.HORIZONTAL);
		
		root.setBackgroundDrawable(util.getDrawable("assets/pic/draw_pb_bg.png"));
		root.setGravity(Gravity.CENTER);
		
		pbWait = new ProgressBar(mContext, null, android.R.attr.progressBarStyle);
		
		tvMsg = new TextView(mContext);
		tvMsg.setText(strDefaultMsg);
		tvMsg.setTextSize(24);
		tvMsg.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.setMargins(15, 0, 0, 0);
		lp.gravity = Gravity.CENTER_VERTICAL;
		
		tvMsg.setLayoutParams(lp);
		
		root.addView(pbWait);
		root.addView(tvMsg);
	}

	
	private void loadResource() {
		strDefaultMsg = Res.getString(mContext, "lab_wait");
	}
	
	@Override
	public void cancel() {
		// The listener runs before super.cancel(), so it is called while the dialog is still
		// showing.
		if (listener != null) {
			listener.onCancel();
		}
		super.cancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Removing every pending callback and message stops a delayed runChangeCancelable from an
		// earlier show() from making a later showing cancelable early.
		mHandler.removeCallbacksAndMessages(null);
		listener = null;
		setOnCancelListener(null);
	}

	public void setCancelableTime(int second, onCancelProgressBarDialog cancelListener) {
		cancelableTime = second;
		listener = cancelListener;
	}
	
	public void setMessage(String msg) {
		tvMsg.setText(msg);
	}

	public interface onCancelProgressBarDialog {
		public void onCancel();
	}
	
	@Override
	public void show() {
		super.show();
		setContentView(root);
		// Overrides the flag given to the constructor, so every showing starts non-cancelable.
		setCancelable(false);
		
		// the dialog becomes cancelable only after cancelableTime seconds
		mHandler.postDelayed(runChangeCancelable, cancelableTime * 1000);
	}
	
	/**
	 * Created as a field initializer with no Looper argument, so it is bound to the thread that
	 * constructs the dialog.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CHANGE_CANCELABLE:
				setCancelable(true);
				
				break;
			}
		}
	};
	
	private Runnable runChangeCancelable = new Runnable() {
		@Override
		public void run() {
			// If the dialog was dismissed during the delay, no message is sent and cancelability
			// is left as it is.
			if (isShowing()) {
				mHandler.sendEmptyMessage(MSG_CHANGE_CANCELABLE);
			}
		}
	};
}
