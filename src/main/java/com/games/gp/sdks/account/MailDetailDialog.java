/*
 * Shows one mail in a full-screen translucent dialog with a title bar, a scrolling HTML body and
 * one action button. Nothing is built in the constructor: show() starts a HomeWatcher, then calls
 * initView, setFunction and showData in that order, because the last two use the views that
 * initView creates. The button's click handler and its image both switch on curMail.type using the
 * TYPE_ constants below. Every way out goes through the overridden dismiss(), which marks the mail
 * read, saves mail state and stops the watcher. The dismiss listener then tells
 * SDKCallbacks.mMailListener that the dialog closed.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * width, height, context, util, scale and adapterWidth are not declared in this class, so they are
 * inherited from BaseDialog.
 */
public class MailDetailDialog extends BaseDialog {

	/**
	 * Values of Mail.type; setFunction maps each to a click action and showData maps each to a
	 * button image, so a new type needs a case in both switches.
	 */
	private static final int TYPE_CLOSE = 1;
	private static final int TYPE_LINGQU = 2;
	private static final int TYPE_BROWER = 3;// 打开浏览器
	private static final int TYPE_WEBPAGE = 4;// 打开网页弹窗
	private static final int TYPE_MARKET = 5;// 跳转市场
	private static final int TYPE_PAY = 6;
	private static final int TYPE_GAME_PAGE = 7;
	private static final int TYPE_SEND_MESSAGE = 8;// 关闭弹出框
	private static final int TYPE_OPEN_APP = 9;// 打开应用
	private static final int TYPE_SHARE = 10;// 关闭弹出框
    private static final int JUMP_TYPE = 11;// 跳转游戏内的幸运面板
	/**
	 * ivClose, button, tvContent and tvContentTitle stay null until initView runs inside show();
	 * setFunction and showData dereference them.
	 */
	private ImageView ivClose = null;
	/**
	 * A new watcher is created on each show() and stopped in dismiss().
	 */
	private HomeWatcher mHomeWatcher = null;
	private Button button = null;

	private Mail curMail = null;
	private TextView tvContent = null;
	private TextView tvContentTitle = null;
	/**
	 * Static, so one Handler is shared by every instance and bound to the main looper.
	 */
	private static Handler mHandler;
	private String labMailTitle = "";

	/**
	 * Only stores the mail and the localized "lab_email" title; views and listeners wait for
	 * show().
	 */
	public MailDetailDialog(Context c, Mail mail) {
		super(c, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		labMailTitle = Res.getString(c, "lab_email");
		this.curMail = mail;
	}

	/**
	 * Creates the shared Handler lazily; for what 0 and 1 it toasts the String in msg.obj on
	 * Global.gameContext, and it ignores any other what.
	 */
	private static Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {

				public void handleMessage(android.os.Message msg) {
					String result;
					switch (msg.what) {

						case 0:
							result = (String) msg.obj;
							Toast.makeText(Global.gameContext, result,
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							result = (String) msg.obj;
							Toast.makeText(Global.gameContext, result,
									Toast.LENGTH_SHORT).show();

							break;

					}

				};
			};
		}
		return mHandler;
	}

	/**
	 * 跳转市场
	 */
	private void goToMarket(String marketProduct) {

			// marketProduct is expected as "package;productId", with either an ASCII or a
			// full-width semicolon. An empty value, or one with neither separator, only shows a
			// toast.
			if (("").equals(marketProduct)) {
				Toast.makeText(context,
						Res.getString(context, "lab_package_null"),
						Toast.LENGTH_SHORT).show();
			} else if (marketProduct.contains("；") || marketProduct.contains(";")) {

				String packageName = "";
				String productId = "";

				// 保留末尾空串，缺少商品ID时按失败处理
				if (marketProduct.contains(";")) {
					// The ASCII separator is checked first, so a value that holds both kinds
					// splits on ';'. Parts after the second are ignored: "a;b;c" gives packageName
					// "a" and productId "b".
					String[] parts = marketProduct.split(";", -1);
					packageName = parts[0];
					productId = parts[1];
				} else if (marketProduct.contains("；")) {
					String[] parts = marketProduct.split("；", -1);
					packageName = parts[0];
					productId = parts[1];
				}

				try {
					// An empty part on either side, as in ";b" or "a;", gives the market-failed
					// toast and launches nothing.
					if (("").equals(packageName) || ("").equals(productId)) {
						Toast.makeText(
								context,
								Res.getString(Global.gameContext,
										"exit_game_market_failed"),
								Toast.LENGTH_SHORT).show();
					} else {
						if (Tools.isInstall(context, packageName)) {
							this.dismiss();
							Uri uri = Uri.parse("market://details?id="
									+ productId);
							Tools.startIntent(context, uri, packageName);
						} else {
							Toast.makeText(
									context,
									Res.getString(Global.gameContext,
											"exit_game_download_failed"),
									Toast.LENGTH_SHORT).show();

						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context,
							Res.getString(Global.gameContext,
									"exit_game_market_failed"),
							Toast.LENGTH_SHORT).show();
				}

			} else {
				Toast.makeText(context,
						Res.getString(context, "lab_package_error"),
						Toast.LENGTH_SHORT).show();
			}

	}

	/**
	 * Chooses portrait when width < height; sizes are scaled from a 480-wide design. For example,
	 * width 1080 gives 1080*437/480 = 983 px for the root, title and background, and 1080*200/480
	 * = 450 px for the scroll area.
	 */
	private void initView() {
		if (width < height) {
			LinearLayout rootLayout = new LinearLayout(context);
			LinearLayout.LayoutParams rootLayoutLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayoutLp.width = width * 437 / 480;
			rootLayout.setGravity(Gravity.CENTER);
			rootLayout.setLayoutParams(rootLayoutLp);
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout titleLayout = new RelativeLayout(context);
			titleLayout.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleLp.width = width * 437 / 480;
			titleLayout.setBackgroundDrawable(util
					.getDrawable("assets/mail/draw_mail_title.png", scale));
			titleLayout.setLayoutParams(titleLp);

			TextView titlet = new TextView(context);
			titlet.getPaint().setFakeBoldText(true);
			titlet.setTextColor(Color.WHITE);
			titlet.setTextSize(20);
			titlet.setText(labMailTitle);
			RelativeLayout.LayoutParams titletLp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titletLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			titlet.setLayoutParams(titletLp);

			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseLp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseLp.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));
			ivClose.setLayoutParams(ivCloseLp);

			LinearLayout backgroudLayout = new LinearLayout(context);
			backgroudLayout.setPadding(adapterWidth(60), adapterWidth(60),
					adapterWidth(60), 0);
			LinearLayout.LayoutParams bgLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bgLp.width = width * 437 / 480;
			backgroudLayout.setBackgroundDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_bg.png", scale));
			backgroudLayout.setLayoutParams(bgLp);
			backgroudLayout.setGravity(Gravity.CENTER);
			backgroudLayout.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView = new ScrollView(context);
			RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, width * 200 / 480);
			scrollView.setBackgroundDrawable(util
					.getDrawable("assets/mail/draw_mail_detail_content_bg.png",
							scale));
			scrollView.setScrollContainer(true);
			scrollView.setFocusable(true);
			scrollView.setLayoutParams(scrollViewLp);

			LinearLayout viewLayout = new LinearLayout(context);
			viewLayout.setPadding(adapterWidth(60), adapterWidth(60),
					adapterWidth(60), adapterWidth(30));
			RelativeLayout.LayoutParams viewLayoutLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			viewLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewLayout.setLayoutParams(viewLayoutLp);
			viewLayout.setOrientation(LinearLayout.VERTICAL);

			tvContentTitle = new TextView(context);
			tvContentTitle.setTextSize(16);
			tvContentTitle.setTextColor(Color.BLACK);
			tvContentTitle.getPaint().setFakeBoldText(true);
			tvContentTitle.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvContentTitleLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvContentTitle.setLayoutParams(tvContentTitleLp);

			tvContent = new TextView(context);
			tvContent.setTextColor(Color.BLACK);
			RelativeLayout.LayoutParams tvContentLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvContentLp.setMargins(0, adapterWidth(20), 0, 0);
			tvContent.setLayoutParams(tvContentLp);

			button = new Button(context);
			LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// These margins are raw pixels, unlike the adapterWidth-scaled padding used elsewhere.
			btnLp.setMargins(0, 20, 0, 20);
			button.setLayoutParams(btnLp);

			// In a RelativeLayout, later children draw on top, so the centered title text sits
			// above the right-aligned close icon.
			titleLayout.addView(ivClose);
			titleLayout.addView(titlet);

			viewLayout.addView(tvContentTitle);
			viewLayout.addView(tvContent);
			scrollView.addView(viewLayout);
			backgroudLayout.addView(scrollView);
			backgroudLayout.addView(button);

			rootLayout.addView(titleLayout);
			rootLayout.addView(backgroudLayout);

			// Runs on every show(), so each showing builds a fresh view tree and assigns new view
			// fields.
			this.setContentView(rootLayout);

		} else {
			// Landscape scales from a 1280-wide design and caps the root at two thirds of the
			// height. For example, 1920x1080 gives a width of 1920*1020/1280 = 1530, a height of
			// 720 and a scroll area of 1920*350/1280 = 525.
			LinearLayout rootLayout = new LinearLayout(context);
			LinearLayout.LayoutParams rootLayoutLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			rootLayoutLp.width = width * 1020 / 1280;
			rootLayoutLp.height = height * 2 / 3;
			rootLayout.setGravity(Gravity.CENTER);
			rootLayout.setLayoutParams(rootLayoutLp);
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			RelativeLayout titleLayout = new RelativeLayout(context);
			titleLayout.setPadding(0, adapterWidth(20), 0, adapterWidth(20));
			LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			titleLp.width = width * 1020 / 1280;
			// Landscape uses a different title image, and its text below is white instead of
			// black.
			titleLayout.setBackgroundDrawable(util.getDrawable(
					"assets/adImg/ad_title_landscape.png", scale));
			titleLayout.setLayoutParams(titleLp);

			TextView titlet = new TextView(context);
			titlet.getPaint().setFakeBoldText(true);
			titlet.setTextColor(Color.WHITE);
			titlet.setTextSize(20);
			titlet.setText(labMailTitle);
			RelativeLayout.LayoutParams titletLp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			titletLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			titlet.setLayoutParams(titletLp);

			ivClose = new ImageView(context);
			RelativeLayout.LayoutParams ivCloseLp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ivCloseLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ivCloseLp.addRule(RelativeLayout.CENTER_VERTICAL);
			ivClose.setImageDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_close.png", scale));
			ivClose.setLayoutParams(ivCloseLp);

			LinearLayout backgroudLayout = new LinearLayout(context);
			backgroudLayout.setPadding(adapterWidth(60), adapterWidth(60),
					adapterWidth(60), 0);
			LinearLayout.LayoutParams bgLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			bgLp.width = width * 1020 / 1280;
			backgroudLayout.setBackgroundDrawable(util.getDrawable(
					"assets/mail/draw_mail_detail_bg.png", scale));
			backgroudLayout.setLayoutParams(bgLp);
			backgroudLayout.setGravity(Gravity.CENTER);
			backgroudLayout.setOrientation(LinearLayout.VERTICAL);

			ScrollView scrollView = new ScrollView(context);
			RelativeLayout.LayoutParams scrollViewLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, width * 350 / 1280);
			scrollView.setBackgroundDrawable(util
					.getDrawable("assets/mail/draw_mail_detail_content_bg.png",
							scale));
			scrollView.setScrollContainer(true);
			scrollView.setFocusable(true);
			scrollView.setLayoutParams(scrollViewLp);

			LinearLayout viewLayout = new LinearLayout(context);
			viewLayout.setPadding(adapterWidth(60), adapterWidth(60),
					adapterWidth(60), adapterWidth(30));
			RelativeLayout.LayoutParams viewLayoutLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			viewLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewLayout.setLayoutParams(viewLayoutLp);
			viewLayout.setOrientation(LinearLayout.VERTICAL);

			tvContentTitle = new TextView(context);
			tvContentTitle.setTextSize(16);
			tvContentTitle.setTextColor(Color.WHITE);
			tvContentTitle.getPaint().setFakeBoldText(true);
			tvContentTitle.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams tvContentTitleLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvContentTitle.setLayoutParams(tvContentTitleLp);

			tvContent = new TextView(context);
			tvContent.setTextColor(Color.WHITE);
			RelativeLayout.LayoutParams tvContentLp = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tvContentLp.setMargins(0, adapterWidth(20), 0, 0);
			tvContent.setLayoutParams(tvContentLp);

			button = new Button(context);
			LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			btnLp.setMargins(0, 20, 0, 20);
			button.setLayoutParams(btnLp);

			titleLayout.addView(ivClose);
			titleLayout.addView(titlet);

			viewLayout.addView(tvContentTitle);
			viewLayout.addView(tvContent);
			scrollView.addView(viewLayout);
			backgroudLayout.addView(scrollView);
			backgroudLayout.addView(button);

			rootLayout.addView(titleLayout);
			rootLayout.addView(backgroudLayout);

			this.setContentView(rootLayout);
		}

	}

	/**
	 * Must run after initView, since it attaches listeners to ivClose and button.
	 */
	private void setFunction() {
		// Fires for every dismissal: close icon, action buttons, home key and the error path in
		// show().
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (SDKCallbacks.mMailListener != null) {
					SDKCallbacks.mMailListener.onClose();
				}

			}
		});
		// The close icon returns to the mail list by dismissing this dialog and reopening the list
		// with the same listener.
		ivClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MailDetailDialog.this.dismiss();
				RALVATIX.showMailDialog(SDKCallbacks.mMailListener);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types that toast for empty or invalid input leave the dialog open so the user
				// sees the message.
				switch (curMail.type) {
					case TYPE_CLOSE:
						MailDetailDialog.this.dismiss();
						RALVATIX.showMailDialog(SDKCallbacks.mMailListener);
						break;

					case TYPE_LINGQU:
						// isReward == 1 means the reward was already claimed.
						if (curMail.isReward == 1) {
							Toast.makeText(
									context,
									Res.getString(context,
											"lab_has_get_reward"),
									Toast.LENGTH_SHORT).show();
						} else {
							// The flag is set before the reward is given, and dismiss() right
							// after saves mail state, so the claimed flag is included in what gets
							// saved.
							if (curMail != null)
								curMail.isReward = 1;
							SDKCallbacks.giveUserReward(curMail.value);
							MailDetailDialog.this.dismiss();
						}

						break;

					case TYPE_BROWER:
						// curMail.value goes through UrlUtils.getUrlConfig before the browser
						// opens it.
						if (("").equals(curMail.value)) {
							Toast.makeText(context,
									Res.getString(context, "lab_page_null"),
									Toast.LENGTH_SHORT).show();
						} else {
							Tools.callWebBrowser(
									context,
									UrlUtils.getInstance(context).getUrlConfig(
											curMail.value));
							MailDetailDialog.this.dismiss();
						}
						break;

					case TYPE_WEBPAGE:
						if (("").equals(curMail.value)) {
							Toast.makeText(context,
									Res.getString(context, "lab_page_null"),
									Toast.LENGTH_SHORT).show();
						} else {
							try {
								String url = UrlUtils.getInstance(context)
										.getUrlConfig(curMail.value);
								HashMap<String, String> params = new HashMap<String, String>();
								String activityJson = "";
								String lists = "";
								// Activity data comes from the game's JSON string first. Only when
								// that is empty does it fall back to the ActivityData object, and
								// then only if that object is non-null.
								activityJson = SDKCallbacks.mInf
										.GetActivityNeedDataJson(); // 判断上层是否有提供数据
								if ((("").equals(activityJson))) {
									ActivityData ad = SDKCallbacks.mInf
											.GetActivityNeedData();// 获取游戏提供的活动数据
									if (ad != null) {
										activityJson = ad.toJson();
									}

								}

								// The keys are sent exactly as written. "list" always holds the
								// encryption of an empty string, and "Scroe" is sent unencrypted
								// as "" when there is no activity data.
								params.put("isScore", "2");
								params.put("list", EncryptUtil
										.encrypt(String.valueOf(lists)));
								params.put(
										"Scroe",
										((("").equals(activityJson)) ? ("")
												: (EncryptUtil.encrypt(activityJson))));

								Tools.showWebViewByDialog(url, params);

							} catch (Exception e) {
								e.printStackTrace();
							}
							// Reached whether or not the web dialog opened, since the catch only
							// logs.
							MailDetailDialog.this.dismiss();
						}
						break;
					case TYPE_MARKET:
						if (("").equals(curMail.value)) {
							Toast.makeText(context,
									Res.getString(context, "lab_package_null"),
									Toast.LENGTH_SHORT).show();
						} else {
							// goToMarket may already have dismissed. This second call repeats the
							// read marking and state saving, so they happen whatever goToMarket
							// decided.
							goToMarket(curMail.value);
							MailDetailDialog.this.dismiss();
						}
						break;

					// Game-page and pay mails have a button image but no click action, so the
					// dialog stays open.
					case TYPE_GAME_PAGE:
						break;

					case TYPE_OPEN_APP:
						if (("").equals(curMail.value)) {
							Toast.makeText(context,
									Res.getString(context, "lab_package_null"),
									Toast.LENGTH_SHORT).show();
						} else {
							// Here curMail.value is a package name; if that app is missing, the
							// dialog stays open after the toast.
							if (Tools.isInstall(context, curMail.value)) {
								Tools.openApp(curMail.value,context);
								MailDetailDialog.this.dismiss();
							} else {
								Toast.makeText(
										context,
										Res.getString(context,
												"lab_not_install_app"),
										Toast.LENGTH_SHORT).show();
							}
						}

						break;
					case TYPE_SEND_MESSAGE:
						MailDetailDialog.this.dismiss();
						break;

					case TYPE_PAY:
						break;
					case TYPE_SHARE:
						MailDetailDialog.this.dismiss();
						break;
					case JUMP_TYPE:
						// Asks the game, through SDKCallbacks, to open the page named
						// "GoLuckyPanel".
						SDKCallbacks.jumpPage("GoLuckyPanel");
						MailDetailDialog.this.dismiss();
						break;

				}// end switch

			}
		});

	}

	/**
	 * Mail title and content are rendered as HTML. The button image depends only on the type, and
	 * game-page, send-message, open-app, share and jump all share the same image.
	 */
	private void showData() {
		tvContent.setText(Html.fromHtml(curMail.content));
		tvContentTitle.setText(Html.fromHtml(curMail.title));
		String bg = "";
		switch (curMail.type) {
			case TYPE_CLOSE:
				bg = "assets/mail/draw_mail_detail_close_btn.png";
				break;

			case TYPE_LINGQU:
				bg = "assets/mail/draw_mail_detail_lingqu_btn.png";
				break;

			case TYPE_BROWER:
				bg = "assets/mail/draw_mail_detail_xiangqing_btn.png";
				break;

			case TYPE_WEBPAGE:
				bg = "assets/mail/draw_mail_detail_xiangqing_btn.png";
				break;
			case TYPE_MARKET:
				bg = "assets/mail/draw_mail_detail_chakan_btn.png";
				break;

			case TYPE_PAY:
				bg = "assets/mail/draw_mail_detail_goumai_btn.png";
				break;
			case TYPE_GAME_PAGE:
				bg = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
			case TYPE_SEND_MESSAGE:
				bg = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
			case TYPE_OPEN_APP:
				bg = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
			case TYPE_SHARE:
				bg = "assets/mail/draw_mail_detail_canyu_btn.png";
				break;
            case JUMP_TYPE:
                bg="assets/mail/draw_mail_detail_canyu_btn.png";
                break;
		}
		button.setBackgroundDrawable(util.getDrawable(bg, scale));
	}

	/**
	 * isRead is set before saveMailState so that the saved state records the mail as read. The
	 * count callback follows so listeners see the new read state. super.dismiss comes last and
	 * triggers the OnDismissListener.
	 */
	@Override
	public void dismiss() {
		if (curMail != null)
			curMail.isRead = 1;
		MailBiz.getInstance().saveMailState();
		SDKCallbacks.OnMailCountChanged();
		// A failure to stop the watcher is only logged, so it cannot block the dialog from
		// closing.
		try {
			if (mHomeWatcher != null) {
				mHomeWatcher.stopWatch();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.dismiss();
	}

	@Override
	public void show() {
		// The window background is replaced after super.show(), so the dialog is drawn over the
		// translucent image.
		super.show();
		getWindow().setBackgroundDrawable(
				util.getDrawable("assets/adImg/translate.png"));
		try {
			mHomeWatcher = new HomeWatcher(context);
			mHomeWatcher
					.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

						@Override
						public void onHomePressed() {
							// Pressing home closes the dialog through the same dismiss path, which
							// marks the mail read.
							MailDetailDialog.this.dismiss();
						}

						@Override
						public void onHomeLongPressed() {
						}
					});
			mHomeWatcher.startWatch();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If building, wiring or filling the views throws, the dialog closes at once. That path
		// still marks the mail read and notifies the listeners.
		try {
			initView();
			setFunction();
			showData();
		} catch (Exception e) {
			e.printStackTrace();
			this.dismiss();
		}

	}

}
