/*
 * Lazily created singleton that starts view animations: rotation, scaling with an optional fade,
 * translation with a random start delay, and endless circular motion built from keyframes. The two
 * circle methods write centerX, centerY and radius into shared fields before building keyframes.
 * getCircleY reads those fields, so it only gives meaningful results inside one of those calls.
 * The circular motions drive translationX and translationY through an ObjectAnimator that repeats
 * forever at linear speed.
 */
package com.games.gp.sdks.account;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {

	private static AnimationUtil instance = null;

	private float centerX = 0f;
	private float centerY = 0f;
	private float radius = 0f;
	private int count;
	/**
	 * Start-point selectors accepted as startAnimation's locationType.
	 */
	private static final int LOCATION_A = 0;
	private static final int LOCATION_B = 1;
	private static final int LOCATION_C = 2;
	private static final int LOCATION_D = 3;

	private AnimationUtil() {

	}

	public static AnimationUtil getInstance() {
		if (instance == null) {
			instance = new AnimationUtil();
		}
		return instance;
	}

	/**
	 * The pivot is in absolute pixels at half of dwidth and dHeight, using integer division, e.g.
	 * 101x60 pivots at (50, 30). Without isInfinite the rotation plays once.
	 */
	public void rotateView(View target, int fromDegrees, int toDegrees,
			int duration, int dwidth, int dHeight, boolean isInfinite) {
		try {
			RotateAnimation rotateAnmation = new RotateAnimation(fromDegrees,
					toDegrees, dwidth / 2, dHeight / 2);
			rotateAnmation.setDuration(duration);
			if (isInfinite) {
				rotateAnmation.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet animationSet = new AnimationSet(false);
			rotateAnmation.setInterpolator(new LinearInterpolator());
			animationSet.addAnimation(rotateAnmation);
			if (target != null) {
				target.startAnimation(animationSet);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * 缩放动画
	 * 
	 * @param target
	 *            View动画
	 * @param toScale
	 *            放大或者缩小
	 * @param animDuration
	 *            动画时间
	 * @param commonPivot
	 *            缩放中心点坐标
	 * @param toAlpha
	 *            透明度
	 */
	public void scaleView(View target, float toScale, float commonPivot,
			long animDuration, float toAlpha, boolean withAlpha,
			boolean isReverse, boolean isInfinite) {
		try {
			// Both pivots are relative to the view, taking commonPivot.
			ScaleAnimation scaleAnim = new ScaleAnimation(1.0F, toScale, 1.0F,
					toScale, Animation.RELATIVE_TO_SELF, commonPivot,
					Animation.RELATIVE_TO_SELF, commonPivot);
			scaleAnim.setDuration(animDuration);
			if (isInfinite) {
				scaleAnim.setRepeatCount(Animation.INFINITE);
			}
			// REVERSE only shows when the animation repeats, that is, together with isInfinite.
			if (isReverse) {
				scaleAnim.setRepeatMode(Animation.REVERSE);
			}
			scaleAnim.setInterpolator(new LinearInterpolator());
			// 渐变透明度动画效果
			AlphaAnimation alphaAnim = new AlphaAnimation(1f, toAlpha);
			// The fade runs twice as long as the scale and is added only when withAlpha is true;
			// fillAfter keeps the final scale and alpha once the set ends.
			alphaAnim.setDuration(animDuration * 2);
			if (isInfinite) {
				alphaAnim.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.setFillAfter(true);
			animationSet.setFillBefore(false);
			animationSet.addAnimation(scaleAnim);
			if (withAlpha) {
				animationSet.addAnimation(alphaAnim);
			}

			if (target != null) {
				target.startAnimation(animationSet);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * params must hold at least centre x, centre y and radius. One keyframe is made per unit step
	 * along x, and the circle is crossed twice, so count is 4 times the radius; e.g. radius 10
	 * gives 40 keyframes. Fractions start at 1/count and grow by 1/count, reaching about 1 at the
	 * last keyframe.
	 */
	@SuppressLint("NewApi")
	public void startAnimation(View target, int locationType, long duration,
			float[] params) {
		Keyframe[] keyframeX;
		Keyframe[] keyframeY;

		centerX = params[0];
		centerY = params[1];
		radius = params[2];
		count = (int) (4 * radius);
		keyframeX = new Keyframe[count];
		keyframeY = new Keyframe[count];
		float fraction = 1.0f / count;

		// With radius 10, i from 0 to 19 runs x from centerX-10 to centerX+9 on the half where the
		// root is added, then i from 20 to 39 runs back from centerX+10 to centerX-9 on the other
		// half.
		if (locationType == LOCATION_A) {
			for (int i = 0; i < count; i++) {
				// 先画左半圆弧
				if (i < count / 2) {
					float x = (float) i + centerX - radius;
					float y = getCircleY(x, true);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				} else {
					float x = centerX + radius
							- ((float) i - (float) (2 * radius));
					float y = getCircleY(x, false);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				}
				fraction = fraction + 1.0f / count;
			}
		} else if (locationType == LOCATION_B) {
			// 起点 BA右面
			for (int i = 0; i < count; i++) {
				// This path starts at x = centerX. The first quarter moves right on the added
				// half, the middle half returns from centerX+r to centerX-r+1 on the subtracted
				// half, and the last quarter climbs from centerX-r back toward the start.
				if (i < count / 4) {
					float x = (float) i + centerX;
					float y = getCircleY(x, true);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);

				} else if (i >= count / 4 && i < count * 3 / 4) {
					float x = (float) (centerX + (2 * radius)) - i;
					float y = getCircleY(x, false);

					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				} else {
					float x = (float) (centerX - (4 * radius)) + i;
					float y = getCircleY(x, true);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				}
				fraction = fraction + 1.0f / count;
			}
		} else if (locationType == LOCATION_C) {
			// 起点 C
			for (int i = 0; i < count; i++) {
				// The first half moves from centerX+r down to centerX-r+1 on the subtracted half,
				// and the second half moves from centerX-r up to centerX+r-1 on the added half.
				if (i >= count / 2) {
					float x = (float) i + (centerX - (float) (3 * radius));
					float y = getCircleY(x, true);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				} else {
					float x = (float) (centerX + radius) - i;
					float y = getCircleY(x, false);

					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);

				}

				fraction = fraction + 1.0f / count;
			}
		} else if (locationType == LOCATION_D) {
			// 起点 D
			for (int i = 0; i < count; i++) {
				// This path mirrors the B path. It starts at centerX going left on the subtracted
				// half, crosses to centerX+r-1 on the added half, and returns from centerX+r
				// toward the start on the subtracted half.
				if (i < count / 4) {
					float x = centerX - i;
					float y = getCircleY(x, false);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				} else if (i >= count / 4 && i < count * 3 / 4) {
					float x = i + centerX - (float) (2 * radius);
					float y = getCircleY(x, true);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				} else {
					float x = (float) (centerX + (4 * radius)) - i;
					float y = getCircleY(x, false);
					keyframeX[i] = Keyframe.ofFloat(fraction, x);
					keyframeY[i] = Keyframe.ofFloat(fraction, y);
				}
				fraction = fraction + 1.0f / count;
			}
		}
		PropertyValuesHolder propertyX = PropertyValuesHolder.ofKeyframe(
				"translationX", keyframeX);
		PropertyValuesHolder propertyY = PropertyValuesHolder.ofKeyframe(
				"translationY", keyframeY);

		// The circle coordinates are used as translation offsets, so they are relative to the
		// view's laid-out position.
		ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(target,
				propertyY, propertyX).setDuration(duration);
		oa.setRepeatCount(ObjectAnimator.INFINITE);
		oa.setInterpolator(new LinearInterpolator());
		oa.start();
	}
	
	@SuppressLint("NewApi")
	public void startAnimationRomate(View target, int locationType, long duration,
			float[] params,int angle) {
		Keyframe[] keyframeX;
		Keyframe[] keyframeY;

		centerX = params[0];
		centerY = params[1];
		radius = params[2];
		// Makes one keyframe per degree starting at angle, e.g. angle 90 begins at (centerX,
		// centerY + radius); here count does not depend on the radius.
		count = 360;
		keyframeX = new Keyframe[count];
		keyframeY = new Keyframe[count];
		float fraction = 1.0f / count;

			for (int i = 0; i < count; i++) {
				// 沿整圆逐度取点
				keyframeX[i] = Keyframe.ofFloat(fraction,  (float) (centerX + radius * Math.cos(Math.PI/180*(angle+i))));
				keyframeY[i] = Keyframe.ofFloat(fraction, (float) (centerY + radius * Math.sin(Math.PI/180*(angle+i))));
			fraction = fraction + 1.0f / count;
		}
		PropertyValuesHolder propertyX = PropertyValuesHolder.ofKeyframe(
				"translationX", keyframeX);
		PropertyValuesHolder propertyY = PropertyValuesHolder.ofKeyframe(
				"translationY", keyframeY);

		ObjectAnimator oa = ObjectAnimator.ofPropertyValuesHolder(target,
				propertyY, propertyX).setDuration(duration);
		oa.setRepeatCount(ObjectAnimator.INFINITE);
		oa.setInterpolator(new LinearInterpolator());
		oa.start();
	}

	/**
	 * 左右滑动动画
	 * 
	 * @param target
	 * @param fromXDelta
	 * @param toXDelta
	 * @param fromYDelta
	 * @param toYDelta
	 * @param endTime
	 * @param res
	 * @param isInfinite
	 */

	public void translateAnimation(View target, float fromXDelta,
			float toXDelta, float fromYDelta, float toYDelta, int endTime,
			boolean res, boolean isInfinite) {
		try {

			TranslateAnimation translateAnmation = new TranslateAnimation(
					fromXDelta, toXDelta, fromYDelta, toYDelta);
			translateAnmation.setDuration(endTime);
			// Each call waits a random 0 to 999 ms before moving, so several views started
			// together drift out of step.
			translateAnmation.setStartOffset((long) (Math.random() * 1000));
			if (res) {
				translateAnmation.setRepeatMode(Animation.REVERSE);
			}
			translateAnmation.setFillAfter(true);
			translateAnmation.setFillBefore(false);
			if (isInfinite) {
				translateAnmation.setRepeatCount(Animation.INFINITE);
			}
			AnimationSet animationSet = new AnimationSet(false);
			translateAnmation.setInterpolator(new LinearInterpolator());
			animationSet.addAnimation(translateAnmation);
			if (target != null) {

				target.startAnimation(translateAnmation);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Solves the circle equation for y at x, adding the root to centerY when isUpHalf is true and
	 * subtracting it otherwise; an x farther than radius from centerX gives NaN.
	 */
	private float getCircleY(float x, boolean isUpHalf) {
		float y = 0;

		if (isUpHalf) {
			y = (float) (Math.sqrt((radius * radius)
					- ((x - centerX) * (x - centerX))) + centerY);
		} else {
			y = (float) (centerY - Math.sqrt((radius * radius)
					- ((x - centerX) * (x - centerX))));
		}
		return y;
	}

}
