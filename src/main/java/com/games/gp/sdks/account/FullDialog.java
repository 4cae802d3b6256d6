package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.json.JSONArray;

/**
 * The full page shown at start when getAllParam's otherParam is 1: the first activity ad that
 * getAllParam stored from "getRecharge" (SharedPreferences activity_ad_file / activity_ad), as a
 * full-screen image. A tap opens its page in the web dialog; the close icon or Back closes it.
 * With no stored ad it is not shown, and it closes when the image cannot be loaded.
 */
public class FullDialog extends BaseDialog {
	private AdData adData = null;
	private ImageView ivPage = null;

	public FullDialog(Context context) {
		// A translucent full-screen theme, so the image covers the whole screen with no title bar.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		try {
			// Read once, here. An ad stored after construction is seen only by a new dialog.
			String s = context.getSharedPreferences(Constants.ACTIVITY_AD_FILE, Context.MODE_PRIVATE)
					.getString(Constants.ACTIVITY_AD_KEY, "");
			if (!"".equals(s)) {
				// Only the first element is used. An empty array throws here, which leaves adData
				// null, and show() then does nothing.
				adData = new AdData(0, new JSONArray(s).getJSONObject(0));
			}
		} catch (Exception e) {
			// Bad JSON is only logged, and the dialog is then never shown.
			e.printStackTrace();
		}
	}

	private void initView() {
		RelativeLayout root = new RelativeLayout(context);
		ivPage = new ImageView(context);
		ivPage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ivPage.setLayoutParams(new RelativeLayout.LayoutParams(RL_MP, RL_MP));
		ivPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An ad with an empty value just closes on tap.
				if (!"".equals(adData.getValue())) {
					Tools.showWebViewByDialog(adData.getValue(), null);
				}
				dismiss();
			}
		});
		ImageView ivClose = new ImageView(context);
		RelativeLayout.LayoutParams closeLp = new RelativeLayout.LayoutParams(RL_WP, RL_WP);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		ivClose.setLayoutParams(closeLp);
		ivClose.setImageDrawable(util.getDrawable(Res.drawable.draw_ad_close, scale));
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(ivPage);
		root.addView(ivClose);
		setContentView(root);
	}

	@Override
	public void show() {
		// Returns without showing when no ad was stored or it failed to parse.
		if (adData == null) {
			return;
		}
		super.show();
		// The view is built on every show, after the dialog is up.
		initView();
		final Handler handler = new Handler(Looper.getMainLooper());
		// The image is fetched off the main thread. The result goes back through the main-looper
		// handler because views may only be touched there.
		new Thread() {
			public void run() {
				final Bitmap bitmap = new ImageDownloader(context).getPic(adData.getImage());
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed download closes the page rather than leaving it blank.
						if (bitmap != null) {
							ivPage.setImageBitmap(bitmap);
						} else {
							dismiss();
						}
					}
				});
			}
		}.start();
	}
}
