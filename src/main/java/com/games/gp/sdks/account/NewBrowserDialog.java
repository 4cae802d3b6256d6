package com.games.gp.sdks.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebBackForwardList;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.games.gp.sdks.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Dialog whose content is a single web view, optionally framed by a background image depending on
 * Constants.isNeedFrame.
 */
public class NewBrowserDialog extends BaseDialog {

	private Context mContext;
	private LTWebView mWebView = null;

	private SDKDrawableUtil util = null;
	private String strPageUrl = null;
	private Intent intent;
	private CookieManager manager = null;
	private boolean isLoadDefaultPage = false;
	private String defaultPage = null;

	public final static int SCORE_PAGE = 1;
	public final static int PRIZE_PAGE = 2;// 奖品列表
	public final static int HISTORY_SCORE_PAGE = 3;
	public static final int RESULT_CODE = 1001;
	public static final String HOME_PAGE_URL = "home_page_url";
	public static final String HOME_PAGE_TITLE = "home_page_title";
	public static final String PARAM_DEFAULT_PAGE_URL = "default_page_url";
	public static final String PARAM_IS_SHOW_DEFAULT_PAGE = "is_show_default";
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";
	public static final String SCREEN = "screen";

	/**
	 * Set by both constructors and cleared in dismiss, so it is non-null only while some dialog
	 * built here has not been dismissed.
	 */
	public static Dialog instance = null;

	private boolean isNeedExitButton = false;

	public NewBrowserDialog(Context context, Intent intent) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		this.mContext = context;
		this.intent = intent;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();
	}

	public NewBrowserDialog(Context context, Intent intent, boolean isNeedExitButton) {
		super(context, android.R.style.Theme_Panel);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置全屏
		this.mContext = context;
		this.intent = intent;
		this.isNeedExitButton = isNeedExitButton;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadResource();
		setupWidgets();
		instance = this;
		init();
	}

	/**
	 * Adds "&" unless the string already ends in "&" or "?", then appends param=value with the
	 * value URI-encoded; e.g. ("a?", "k", "v w") gives "a?k=v%20w" and ("a?x=1", "k", "v") gives
	 * "a?x=1&k=v".
	 */
	private String addParam(String str, String param, String value) {
		if (!str.endsWith("&") && !str.endsWith("?"))
			str += "&";
		str += param + "=" + Uri.encode(value);
		return str;
	}

	private int findStepShouldBack() {
		WebBackForwardList list = mWebView.getWebView().copyBackForwardList();
		int stack = list.getCurrentIndex();
		int back_num = 0;
		while (stack >= 0
				&& list.getItemAtIndex(stack).getUrl().contains("file:///")) {
			stack -= 2;
			back_num -= 2;
		}
		return back_num;
	}

	/**
	 * Ensures a "?" so addParam can append, copies caller-supplied key/value pairs from the
	 * bundle, then adds the fixed app, device, screen and token parameters.
	 */
	private String formatUrl(String url, Bundle bundle) {
		if (!url.contains("?"))
			url += "?";

		if (bundle != null && bundle.containsKey(PARAM_KEYS)
				&& bundle.containsKey(PARAM_VALUES)) {
			ArrayList<String> keys = bundle.getStringArrayList(PARAM_KEYS);
			ArrayList<String> values = bundle.getStringArrayList(PARAM_VALUES);

			// Pairs keys and values only up to the shorter list, so 3 keys with 2 values send just
			// the first 2 pairs.
			int len = keys.size() > values.size() ? values.size() : keys.size();
			for (int i = 0; i < len; i++) {
				url = addParam(url, keys.get(i), values.get(i));
			}
		}

		url = addParam(url, "appid", String.valueOf(RALVATIX.getAppId()));
		url = addParam(url, "app_id", String.valueOf(RALVATIX.getAppId()));
		url = addParam(url, "api", String.valueOf(Constants.api));
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		url = addParam(url, "channel_id", Utils.getChannelId(mContext));
		url = addParam(url, "version", Utils.getVersion(mContext));
		url = addParam(url, "versionCode",
				String.valueOf(Utils.getVersionCode(mContext)));

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// Width and height params
		if (Constants.isNeedFrame) {
			url = addParam(url, "width", String.valueOf(metrics.widthPixels - getWidth(80)));
			url = addParam(url, "height", String.valueOf(metrics.heightPixels  - getWidth(80)));
		} else {
			url = addParam(url, "width", String.valueOf(metrics.widthPixels - getWidth(120)));
			url = addParam(url, "height", String.valueOf(metrics.heightPixels - getWidth(120)));
		}
		url = addParam(url, "densityDpi", String.valueOf(metrics.densityDpi));
		url = addParam(url, "density", String.valueOf(metrics.density));
		url = addParam(url, "regTime",  "" + Global.regTime);
		url = addParam(url, "singing",  getSinging());

		// Uses the current user's token; without one it falls back to the last login record's
		// token, or "" when there is none, and starts fastLogin on a background thread without
		// waiting, so this URL still carries the older token.
		User user = UserAPI.getCurrent();
		String token = null;

		if (user != null) {
			token = user.token.value;
		} else {
			if (UserAPI.getLastLoginRecord(mContext) == null) {
				token = "";
			} else {
				token = UserAPI.getLastLoginRecord(mContext).token.value;
			}
			new Thread() {
				@Override
				public void run() {
					RALVATIX.fastLogin();
				}
			}.start();
		}

		url = addParam(url, "token", token);
		return url;
	}

	private String getSinging(){
		String singing = getSingInfo(mContext);
		return singing;
	}

	private void setFunction() {
	}

	/**
	 * dialog关闭
	 */
	@Override
	public void dismiss() {
		if (mWebView.getWebView() != null) {
			mWebView.getWebView().stopLoading();
		}
		instance = null;
		Constants.isNeedFrame = true;
		super.dismiss();
	}

	/**
	 * Returns the decimal serial number of the app's first signing certificate via parseSignature,
	 * or "" if the lookup throws.
	 */
	public String getSingInfo(Context context) {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo = null;
		String sign = "";
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			sign = parseSignature(packageInfo.signatures[0].toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sign;
	}

	/**
	 * 请求页面地址 显示WebView
	 */
	protected void init() {
		util = SDKDrawableUtil.getInstance(mContext);
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		
		// The default page is used only when both extras are present and the URL extra is
		// non-null; in that case the static isShowErrorPage is also set to false.
		Bundle data = intent.getExtras();
		if (data != null && data.containsKey(PARAM_IS_SHOW_DEFAULT_PAGE)
				&& data.containsKey(PARAM_DEFAULT_PAGE_URL)) {
			isLoadDefaultPage = data.getBoolean(PARAM_IS_SHOW_DEFAULT_PAGE);
			defaultPage = data.getString(PARAM_DEFAULT_PAGE_URL);
			if (defaultPage == null) {
				isLoadDefaultPage = false;
			} else {
				isShowErrorPage = false;
				isLoadDefaultPage = true;
			}
		}
		if (isLoadDefaultPage) {
			// The local page gets the fully formatted remote URL, with flag=1 added, as its query
			// string, e.g. page + "?" + "remote?flag=1&appid=...". This also changes strPageUrl
			// itself.
			String page = Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true);
			if (!strPageUrl.contains("?")) {
				strPageUrl += "?flag=1";
			} else {
				strPageUrl += "&flag=1";
			}
			String localPageUrl = page + "?" + formatUrl(strPageUrl, data);
			mWebView.getWebView().loadUrl(localPageUrl);
		} else {
			mWebView.getWebView().loadUrl(formatUrl(strPageUrl, data));
		}
		setFunction();
	}

	public void loadResource() {
		util = SDKDrawableUtil.getInstance(mContext);
		strPageUrl = intent.getStringExtra(HOME_PAGE_URL);
	}

	public static boolean isShowErrorPage = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the initial key-down of Back is handled here; other keys and cases fall through to
		// the base dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			WebBackForwardList list = mWebView.getWebView()
					.copyBackForwardList();
			int stack = list.getCurrentIndex();
			
			if (list == null || list.getSize() == 0 ||
					list.getCurrentItem() == null ||
					list.getCurrentItem().getUrl() == null) {
				return super.onKeyDown(keyCode, event);
			}
			
			try {
				int step = 0;
				// On a local page with two or fewer history entries, nothing is behind it worth
				// returning to, so default Back handling runs. Otherwise it steps back past the
				// local pages.
				if (list.getCurrentItem().getUrl().contains("file:///")) {
					if (list.getSize() <= 2) {
						return super.onKeyDown(keyCode, event);					
					}
					step = findStepShouldBack();
				} else {
					// From a remote page whose previous entry is a local page, steps back 2 so the
					// local page is skipped, otherwise 1.
					if (stack >= 1
							&& list.getItemAtIndex(stack - 1).getUrl()
									.contains("file:///")) {
						step = -2;
					} else {
						step = -1;
					}
				}
				
				// Navigates only if the web view confirms the exact step is possible; otherwise
				// default Back handling runs.
				if (step < 0) {
					if (mWebView.getWebView().canGoBack()
							&& mWebView.getWebView().canGoBackOrForward(step)) {
						mWebView.getWebView().goBackOrForward(step);
						return true;
					}
				} else if (mWebView.getWebView().canGoBack()) {
					mWebView.getWebView().goBack();
					return true;
				}
			} catch (Exception e) {
				Logger.printStackTrace(e);
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Parses the bytes as an X.509 certificate and returns its serial number as a decimal string,
	 * also printed to standard output; returns "" if parsing fails.
	 */
	public String parseSignature(byte[] signature) {
		String data = "";
		try {
			CertificateFactory certFactory = CertificateFactory
					.getInstance("X.509");
			X509Certificate cert = (X509Certificate) certFactory
					.generateCertificate(new ByteArrayInputStream(signature));
			String pubKey = cert.getSerialNumber().toString();
			data = pubKey;
			System.out.println("signNumber:" + pubKey);
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return data;
	}

	public void setupWidgets() {
		RelativeLayout rl_background = new RelativeLayout(mContext);
		rl_background.setPadding(0, 0, 0, 0);
		rl_background.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// Container that insets the web view by a margin on every side; 40 units framed, 60
		// unframed.
		RelativeLayout rl_webView = new RelativeLayout(mContext);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (Constants.isNeedFrame) {
			layoutParams.setMargins(getWidth(40), getWidth(40), getWidth(40), getWidth(40));
		} else {
			layoutParams.setMargins(getWidth(60), getWidth(60), getWidth(60), getWidth(60));
		}
		rl_webView.setLayoutParams(layoutParams);

		// Full-size layer added after the web view container, so its frame image is drawn on top
		// of the web page.
		RelativeLayout rl_bi = new RelativeLayout(mContext);
		rl_bi.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		if (Constants.isNeedFrame) {
			rl_bi.setBackgroundDrawable(util.getDrawable(
					"assets/adImg/draw_browser_bg.png", scale));
		}

		// Stops and drops any earlier web view before creating a new one, so a second setupWidgets
		// call does not leave a page still loading.
		if (mWebView != null) {
			mWebView.getWebView().stopLoading();
			mWebView = null;
		}
		// The web view's close callback dismisses the whole dialog, which goes through the cleanup
		// in dismiss.
		mWebView = new LTWebView(mContext, new LTWebView.onPageClose() {
			@Override
			public void onClose() {
				dismiss();
			}
		});
		
		RelativeLayout.LayoutParams webviewLP = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWebView.setLayoutParams(webviewLP);
		rl_webView.addView(mWebView);

		if (isNeedExitButton)
		{
		}

		rl_background.addView(rl_webView);
		rl_background.addView(rl_bi);
		this.setContentView(rl_background);

		// Sets the window's width and height in its attributes to the full display size from the
		// context's resources.
		Window dialogWindow = this.getWindow();
		DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		p.width = d.widthPixels; // 宽度为屏幕宽度
		p.height = d.heightPixels; // 高度为屏幕高度
	}
}
