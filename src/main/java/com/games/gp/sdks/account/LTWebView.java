/*
 * Lays out a full-screen WebView with JavaScript and file access on, beneath a centered large
 * ProgressBar, and binds a JavaScriptInterface to the page as "jsi". Its WebViewClient shows the
 * spinner while a page loads and sends market links to Tools.callWebBrowser. On a failed remote
 * load it stores the URL in failedUrl and shows a local error or award page. Page script can later
 * reach reloadFailedUrl through the bridge, which rebuilds that URL with the current user's token.
 * onPageClose forwards to the listener given at construction.
 */
package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;

@SuppressLint("ViewConstructor")
public class LTWebView extends RelativeLayout {
	private onPageClose listener;
	public interface onPageClose{
		void onClose();
	}
	
	public LTWebView(Context context,onPageClose l) {
		super(context);
		mContext = context;
		listener = l;
		// The sync manager is created before CookieManager is used, and cookies are accepted
		// before init() sets up the page.
		CookieSyncManager.createInstance(mContext);
		manager = CookieManager.getInstance();
		manager.setAcceptCookie(true);
		init();
	}

    private String  getUrlParam(String url,String param) {
        String url_=null;
        String[] temp = url.split("[?]");
        if (temp.length < 2)
            return null;
        String[] temp_ = temp[1].split("[&]");
        for (int i=0;i<temp_.length;i++){
            if (temp_[i].contains(param))
                url_= temp_[i];
        }
     return  url_;
    }
    
    /**
     * Uses the same match as getUrlParam, then returns the text after the first "=", or null.
     * onReceivedError calls it only after getUrlParam has found a match, so the URL has a query
     * part.
     */
    private String  getUrlParamValue(String url,String param) {
        String url_=null;
        String[] temp = url.split("[?]");
        String[] temp_ = temp[1].split("[&]");
        for (int i=0;i<temp_.length;i++){
            if (temp_[i].contains(param))
                url_= temp_[i];
        }
        if (url_ == null)
            return null;
        String[] temp2=url_.split("[=]");
        String value=null;
        if (temp2.length>1)
        	value=temp2[1];
     return  value;
    }

	
	private static final String PREFIX_MARKET = "market://";
	private Context mContext;
	private CookieManager manager = null;
	public JavaScriptInterface caller = null;
	private ProgressBar pbLoading;
	private ProgressDialog pdLoading;
	private WebView ltWebView;
	private WebChromeClient ltWebChromeClient = new WebChromeClient() {
	};

	private WebViewClient ltWebViewClient = new WebViewClient() {
	

		public void onPageFinished(WebView view, String url) {
			pbLoading.setVisibility(GONE);
		};

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pbLoading.setVisibility(VISIBLE);
			pbLoading.bringToFront();
		};

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			Logger.d("errorCode : " + errorCode + " failingUrl : " + failingUrl);
			if (!failingUrl.contains("file:///")) {
				failedUrl = failingUrl;
				if ((getUrlParam(failingUrl, "flag"))==null){
					Tools.openWebPage(mContext, ltWebView, "error.zip",
							"error/error.html", false);
				}else {
					String parms;
					parms=getUrlParamValue(failingUrl,"data");
					view.loadUrl(Utils.getLocalUrl(mContext, "award.zip", "award/shiwu.html", true) + "?" + parms);
				}
			}
		};

		// Always returns true, so the WebView never navigates by itself. Market links go to
		// Tools.callWebBrowser, tel: links get no action, and others load here only when their
		// host matches the current page's host.
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("shouldOverrideUrlLoading L " + url);
			// 判断拦截返回true屏蔽页面点击事件
			if (isMarketUrl(url)) {
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				openWithMarket(url);
				pbLoading.setVisibility(View.GONE);
			} else if (url.indexOf("tel:") < 0) {
				// Only links to the open page's own host stay in this view with its jsi bridge;
				// others open in the browser.
				Uri uri = Uri.parse(url);
				String host = uri.getHost();
				if (host == null || view.getUrl() == null || !host.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
					Tools.startIntent(mContext, uri, "");
					return true;
				}
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				view.loadUrl(url);
			}
			return true;
		};
	};
	
	
	private String failedUrl = null;

	@SuppressLint("NewApi")
	private void init() {
		pbLoading = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleLarge);
		LayoutParams vLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		pbLoading.setLayoutParams(vLayoutParams);
		// Adding the rule after setLayoutParams still takes effect, because pbLoading holds this
		// same params object.
		vLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ltWebView = new WebView(mContext);
		ltWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

		try {
			// setLayerType is absent before API 11; there the NoSuchMethodError is caught and init
			// carries on.
			ltWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		WebSettings ltWebSettings = ltWebView.getSettings();
		ltWebSettings.setUseWideViewPort(true);
		ltWebSettings.setLoadWithOverviewMode(true);
		ltWebSettings.setBuiltInZoomControls(false);
		ltWebSettings.setSupportZoom(false);
		ltWebSettings.setJavaScriptEnabled(true);
		ltWebSettings.setAllowFileAccess(true);

		// This later call overrides the OUTSIDE_OVERLAY style set above.
		ltWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		ltWebView.setWebChromeClient(ltWebChromeClient);
		ltWebView.setWebViewClient(ltWebViewClient);
		// Created after ltWebView, because the JavaScriptInterface constructor reads it through
		// getWebView().
		caller = new JavaScriptInterface(mContext, this);
		ltWebView.addJavascriptInterface(caller, "jsi");
		LayoutParams rllp = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		ltWebView.setLayoutParams(rllp);

		LTWebView.this.setLayoutParams(new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The WebView is added first so the ProgressBar draws above it.
		this.addView(ltWebView);
		this.addView(pbLoading);
		ltWebView.requestFocus();

	}

	private boolean isMarketUrl(String url) {
		if (url.toLowerCase().indexOf(PREFIX_MARKET) != -1) {
			return true;
		}
		return false;
	}

	private void openWithMarket(String url) {
		Tools.callWebBrowser(mContext, url);
	}

	public String formatUrl(String url, String[][] params) {
		if ((params != null) && (params.length > 0)) {
			if (!url.contains("?")) {
				url = url + "?";
			}
			for (int i = 0; i < params.length; i++) {
				String[] temp = params[i];
				String key = temp[0];
				String value = "";
				if (temp.length > 1) {
					value = temp[1];
				}
				if (!url.endsWith("?") && !url.endsWith("&")) {
					url += "&";
				}
				String param = key + "=" + value;

				url += param;
			}
		}

		return url;
	}

	public JavaScriptInterface getCaller() {
		return caller;
	}

	public WebView getWebView() {
		return ltWebView;
	}

	public void onPageClose() {
		if (listener!=null)
		listener.onClose();
	}

	private static final int MSG_SHOW_LOAD = 0x1;
	private static final int MSG_HIDE_LOAD = 0x2;

	/**
	 * Created during construction, so it uses the constructing thread's Looper; the login thread
	 * below posts to it to show and hide the spinner.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOAD: {
				pbLoading.setVisibility(VISIBLE);
				break;
			}
			case MSG_HIDE_LOAD: {
				pbLoading.setVisibility(GONE);
				break;
			}
			default:
				break;
			}
		};
	};

	@SuppressWarnings("unused")
	public void reloadFailedUrl() {
		try {
			String url = failedUrl;
			String[] temp = url.split("[?]");
			int len = temp.length;
			String[] params = null;
			if (len > 1) {
				String temp2 = temp[1];
				// Leading and trailing "&" are dropped so that a single stray separator at either
				// end yields no empty pair.
				if (temp2.startsWith("&")) {
					temp2 = temp2.substring(1);
				}
				if (temp2.endsWith("&")) {
					temp2 = temp2.substring(0, temp2.length() - 1);
				}
				params = temp2.split("[&]");
			}
			String url_ = temp[0];
			// 仅在带 token 参数且已有登录用户时才重新加载
			boolean needLoad = false;
			int len2 = params.length;
			String[][] arrDatas = new String[len2][2];
			if (len2 > 0) {
				for (int i = 0; i < len2; i++) {
					String[] arrT = params[i].split("[=]");
					String key = arrT[0];
					arrDatas[i][0] = key;
					String value = "";
					if (key.contains("token")) {
						try {
							User curUser = UserAPI.getCurrent();
							if (curUser != null) {
								value = curUser.token.value;
								needLoad = true;
							}else {
								// With no logged-in user the page is not reloaded;
								// RALVATIX.fastLogin() runs on a new thread, with the spinner
								// shown until it returns.
								needLoad = false;
								mHandler.sendEmptyMessage(MSG_SHOW_LOAD);
								new Thread() {
									@Override
									public void run() {
										
										RALVATIX.fastLogin();
										mHandler.sendEmptyMessage(MSG_HIDE_LOAD);
									}
								}.start();
							}
						} catch (Exception e) {
							 Logger.printStackTrace(e);
						}
					}else {
						if (arrT.length > 1) {
							value = arrT[1];
						}
						
					}
					arrDatas[i][1] = value;
				}
				url = formatUrl(url_, arrDatas);
				// formatUrl returns non-null here, so this branch returns whenever pairs exist.
				// With no token key, or no user, nothing is loaded.
				if (url != null) {
					if (needLoad) {
						ltWebView.loadUrl(url);
					}
					return;
				}
			}
		} catch (Exception e) {
		    Logger.printStackTrace(e);
		}
		// Reached when the rebuild throws or finds no pairs; failedUrl is then loaded unchanged.
		ltWebView.loadUrl(failedUrl);
		
	}
}
