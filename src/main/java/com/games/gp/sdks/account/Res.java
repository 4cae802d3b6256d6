/*
 * Gathers the SDK's fixed resource references: asset paths for images and the localization XML,
 * numeric view ids, ARGB colors, and keys for localized text. getString turns a key from the
 * string class into text. On first use it loads the localization XML through the class loader into
 * the LocalizeUtil singleton, and after that it reads from that singleton. isLanguageKey compares
 * a given Locale with the device's default language and country.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.io.InputStream;
import java.util.Locale;

public class Res {
	/**
	 * Paths start with "assets/" and are resolved against the class loader's root, as getString
	 * shows for the XML.
	 */
	private static final String PATH_RES = "assets/";
	private static final String PATH_XML = "assets/";

	/**
	 * Resolves to "assets/pic/"; the mail folder below resolves to "assets/mail/".
	 */
	public static final String PATH_DRAWABLE = PATH_RES + "pic/";
	public static final String PATH_DRAWABLE_MAIL = PATH_RES + "mail/";
	/**
	 * Unlike the PATH_DRAWABLE paths, PATH_MAIL and PATH_ADIMG carry no "assets/" prefix;
	 * PATH_DRAWABLE_AD is the prefixed form "assets/adImg/".
	 */
	public static final String PATH_MAIL = "mail/";
	public static final String PATH_ADIMG = "adImg/";
	public static final String PATH_DRAWABLE_AD = PATH_RES + PATH_ADIMG;
	
	public static final class xml {
		/**
		 * Private, but reachable from the outer class; getString reads it as
		 * "assets/localize.xml".
		 */
		private final static String localize = PATH_XML + "localize.xml";
	}
	
	public static final class Constants {
	}
	
	/**
	 * Full image paths, each built from a folder constant plus a file name, e.g. draw_top_bg is
	 * "assets/pic/draw_top_bg.png"; SDKDrawableUtil loads images by such a path and caches them
	 * under it.
	 */
	public final class drawable {
		public static final String draw_top_bg = PATH_DRAWABLE + "draw_top_bg.png";// 标题背景
		public static final String draw_btn_background_bg = PATH_DRAWABLE + "draw_btn_ck_bg.png";// tab按钮背景
		public static final String draw_pb_bg = PATH_DRAWABLE + "draw_pb_bg.png";// 登录界面进度条背景
		// 提示框
		public static final String draw_toast_top = PATH_DRAWABLE + "toast_top.png";
		public static final String draw_toast_bottom = PATH_DRAWABLE + "toast_bottom.png";
		public static final String draw_toast_center_v = PATH_DRAWABLE+ "toast_center_v.png";
		// 确认取消按钮背景
		public static final String draw_btn_confirm_cancel = PATH_DRAWABLE + "draw_btn_confirm_cancel.png";
		
		public static final String draw_btn_yellow = PATH_DRAWABLE + "draw_btn_yellow.png";
		public static final String draw_btn_yellow_ck = PATH_DRAWABLE + "draw_btn_yellow_ck.png";
		// 邮箱
		public static final String draw_mail_bg = PATH_DRAWABLE_MAIL + "draw_mail_bg.png";
		public static final String draw_mail_bottom_bg = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg.png";
		public static final String draw_mail_title = PATH_DRAWABLE_MAIL + "draw_mail_title.png";
		public static final String draw_mail_clear_btn = PATH_DRAWABLE_MAIL + "draw_mail_clear_btn.png";
		public static final String draw_mail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_close_btn.png";
		// 横屏邮箱
		public static final String draw_mail_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bg_landscape.png";
		public static final String draw_mail_bottom_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_bottom_bg_landscape.png";
		public static final String draw_mail_item_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_bg_landscape.png";
		public static final String draw_mail_item_read_bg_landscape = PATH_DRAWABLE_MAIL + "draw_mail_item_read_bg_landscape.png";
		// 邮箱详情
		public static final String draw_mail_detail_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_bg.png";
		public static final String draw_mail_detail_close = PATH_DRAWABLE_MAIL + "draw_mail_detail_close.png";
		public static final String draw_mail_detail_close_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_close_btn.png";
		public static final String draw_mail_detail_content_bg = PATH_DRAWABLE_MAIL + "draw_mail_detail_content_bg.png";
		
		public static final String draw_mail_detail_canyu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_canyu_btn.png";
		public static final String draw_mail_detail_chakan_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_chakan_btn.png";
		public static final String draw_mail_detail_goumai_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_goumai_btn.png";
		public static final String draw_mail_detail_lingqu_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_lingqu_btn.png";
		public static final String draw_mail_detail_xiangqing_btn = PATH_DRAWABLE_MAIL + "draw_mail_detail_xiangqing_btn.png";
		
		// 激活公告
		public static final String draw_ad_bg = PATH_DRAWABLE_AD + "ad_new_bg.png";
		public static final String draw_ad_loading = PATH_DRAWABLE_AD + "ad_loading.png";
		public static final String draw_ad_close = PATH_DRAWABLE_AD + "chacha.png";
		
		public static final String draw_ad_baidian = PATH_DRAWABLE_AD + "ad_baidian.png";
		public static final String draw_ad_heidian = PATH_DRAWABLE_AD + "ad_heidian.png";
		public static final String draw_ad_title = PATH_DRAWABLE_AD + "ad_title.png";
		/**
		 * The .9.png suffix is the Android naming for nine-patch images.
		 */
		public static final String draw_ad_top_9 = PATH_DRAWABLE_AD + "ad_top.9.png";
		
		// 横屏公告
		public static final String draw_ad_close_landscape = PATH_DRAWABLE_AD + "ad_close_landscape.png";
		public static final String draw_ad_content_landscape = PATH_DRAWABLE_AD + "ad_content_landscape.png";
		public static final String draw_ad_title_landscape = PATH_DRAWABLE_AD + "ad_title_landscape.png";
		
		/**
		 * This one lives under "assets/ad/", not the adImg folder used by its neighbours.
		 */
		public static final String draw_shell_close = PATH_RES + "ad/shell_close.png";
		public static final String draw_translate = PATH_DRAWABLE_AD + "translate.png";
		public static final String draw_browser_bg = PATH_DRAWABLE_AD + "draw_browser_bg.png";
	}

	/**
	 * Fixed integer ids for views; values must differ among views that are looked up in one
	 * hierarchy, since findViewById returns the first match.
	 */
	public final class id {
		public static final int item_content = 12307;

		public static final int lay_top = 4108;
		public static final int lay_center = 4111;
		public static final int lay_bottom = 4114;
		
		public static final int rl_top = 4119;
		public static final int rl_center = 16396;
		public static final int rl_bottom = 1033;
		
		public static final int listview = 4107;
		
		public static final int shake_loading = 20496;
		public static final int tab_title = 12320;
	}

	/**
	 * Colors are packed ARGB ints; the leading ff is full opacity, so every color here is opaque
	 * and 0xffffffff is white.
	 */
	public final class color {
		public static final int tab_bg = 0xfff7f3e7;
		public static final int title = 0xffffffff;
		public static final int progress_dialog_text = 0xffffffff;
		
		public static final int toast_content= 0xffdcf4fe;
	}

	public static final class dimen {
	}
	
	/**
	 * Each constant's value equals its own name and serves as a key passed to getString, not as
	 * text to show.
	 */
	public final class string {
		// 对话框
		public static final String lab_confirm = "lab_confirm";
		public static final String lab_cancel = "lab_cancel";
		// 邮箱
		public static final String lab_email = "lab_email";
		public static final String lab_no_email = "lab_no_email";
		// 错误提示
		public static final String lab_not_install_app = "lab_not_install_app";
		public static final String lab_page_null = "lab_page_null";
		public static final String lab_package_null = "lab_package_null";
		public static final String lab_package_error = "lab_package_error";
		public static final String lab_ad_view_limit = "lab_ad_view_limit";
		// 公告更新
		public static final String lab_update_notice = "lab_update_notice";
		public static final String lab_update_content = "lab_update_content";
		//下载提示
		public static final String lab_download_continue = "lab_download_continue";
		public static final String lab_download_start = "lab_download_start";
		public static final String lab_download_process = "lab_download_process";
		public static final String lab_download_finish = "lab_download_finish";
		public static final String lab_download_failed = "lab_download_failed";
		public static final String lab_download_speed = "lab_download_speed";
		public static final String lab_download_cancel = "lab_download_cancel";
		public static final String exit_game_download_failed = "exit_game_download_failed";
		public static final String exit_game_market_failed = "exit_game_market_failed";
		public static final String lab_notice = "lab_notice";
		public static final String notice_wifi = "notice_wifi";
		public static final String loading = "loading";
		// 公告
		public static final String game_ad_notice = "game_ad_notice";
		public static final String load_image_fail = "load_image_fail";
		public static final String game_ad_activity = "game_ad_activity";
		public static final String lab_notice_info = "lab_notice_info";
		
		public static final String lab_free_get = "lab_free_get";
		public static final String lab_has_get_reward = "lab_has_get_reward";
		public static final String lab_readied = "lab_readied";
		public static final String lab_wait = "lab_wait";
		public static final String lab_Close = "lab_Close";
	}

	/***
	 * 获取字符串
	 * key 为String类里的常量
	 * 返回localize.xml文件中对应的字符串，若xml文件中未出现key则返回null
	 */
	public static final String getString(Context context,String key){
		String result = null;
		try {
			// The first call finds no LocalizeUtil instance and builds one from the XML stream;
			// later calls, once getInstance returns non-null, skip the load and go straight to the
			// lookup.
			if(LocalizeUtil.getInstance(context) == null){
				ClassLoader cl = Res.class.getClassLoader();
				String path = Res.xml.localize;
				// The path is resolved by the class loader, so the XML must be packaged on the
				// classpath under assets/, not read through the AssetManager.
				InputStream is = cl.getResourceAsStream(path);
				LocalizeUtil.getInstance(context,is);
				is.close();
			}
			result = LocalizeUtil.getInstance(context).getValueByKey(key);
		} catch (Exception e) {
			// Any failure, including a missing XML stream, is logged and yields null, the same
			// result as an unknown key.
			Logger.printStackTrace(e);
		}
		return result;
	}

	/***
	 * 根据键值判断选择哪种语言布局
	 * @param key--入参键值
	 * @return boolean 是否返回相同语言
	 */
	public static final boolean isLanguageKey(Context context,Locale key){
		// Builds language_country from the default locale, e.g. "zh_CN"; the underscore is always
		// present, so a key such as new Locale("en"), whose toString is "en", never matches, and a
		// key carrying a variant never matches either.
		String local = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		
		if (key.toString().equals(local)) {
			return true;
		} else {
			return false;
		}
	}
}
