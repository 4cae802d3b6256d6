/*
 * Base dialog without a title bar that sizes its content from the screen's shorter side. The
 * constructor reads the display metrics once into width, height and scale, and subclasses then
 * pass design sizes through adapterWidth or getWidth, which reuse the same three bands as scale:
 * 1000 pixels or more, 720 to 999, and below 720.
 */
package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Sysgetter;

/**
 * 根据屏幕大小适配所有尺寸的对话框
 * 
 */
public class BaseDialog extends Dialog {
	protected static final int RL_MP = RelativeLayout.LayoutParams.MATCH_PARENT;
	protected static final int RL_WP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	protected static final int LL_MP = LinearLayout.LayoutParams.MATCH_PARENT;
	protected static final int LL_WP = LinearLayout.LayoutParams.WRAP_CONTENT;
	/**
	 * 1f, 0.7f or 0.4f by the band of the shorter screen side; set only in calc.
	 */
	protected float scale; // 比例系数
	protected SDKDrawableUtil util = null;
	protected DisplayMetrics dm = null;
	protected Context context = null;
	protected int width;
	protected int height;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		// Window features must be requested before any content view is set, which is why this runs
		// in the constructor ahead of subclass setup.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Fills dm, width, height and scale so subclass code running after super() can use them.
		this.calc();
	}

	// 屏幕大小适配；分手机和平板
	private void calc() {
		dm = Sysgetter.getDisplayMetrics();
		width = dm.widthPixels;
		height = dm.heightPixels;
		// Portrait tests width and landscape tests height, so the shorter side always picks the
		// band; a square screen takes the else branch with the same value.
		if (width < height) { // 此时竖屏
			if (width >= 1000) {
				scale = 1f; // 很大屏幕
			} else if (width >= 720 && width < 1000) {
				scale = 0.7f;
			} else {
				scale = 0.4f;
			}
		} else { // 此时横屏 this.height < this.width
			if (height >= 1000) {
				scale = 1f; // 很大屏幕
			} else if (height >= 720 && height < 1000) {
				scale = 0.7f;
			} else {
				scale = 0.4f;
			}
		}
	}

	// 返回宽度的适配
	protected int adapterWidth(int num) {
		// Integer arithmetic: with a shorter side of 800, num 300 gives 300*7/10 = 210; below 720
		// it gives 120; at 1000 or more num is returned unchanged.
		int tmp = num;
		if(width < height) { // 此时为竖屏
			if(width < 1000) { // 平板显示的时候传入的值乘以100%
				if(width >= 720 && width < 1000) {
					tmp = num * 7 / 10;
				} else {
					tmp = num * 4 / 10;
				}
			} 
		} else { // 此时为横屏
			if(height < 1000) { // 平板显示的时候传入的值乘以100%
				if(height >= 720 && height < 1000) {
					tmp = num * 7 / 10;
				} else {
					tmp = num * 4 / 10;
				}
			}
		}
		return tmp;
	}
	
	// 返回宽度的适配
	protected int getWidth(int num) {
		// Same bands as adapterWidth but with 60% and 50%: num 300 gives 180 for a shorter side of
		// 800 and 150 below 720.
		int tmp = num;
		if(width < height) { // 此时为竖屏
			if(width < 1000) { // 平板显示的时候传入的值乘以100%
				if(width >= 720 && width < 1000) {
					tmp = num * 6 / 10;
				} else {
					tmp = num * 5 / 10;
				}
			} 
		} else { // 此时为横屏
			if(height < 1000) { // 平板显示的时候传入的值乘以100%
				if(height >= 720 && height < 1000) {
					tmp = num * 6 / 10;
				} else {
					tmp = num * 5 / 10;
				}
			}
		}
		return tmp;
	}

}
