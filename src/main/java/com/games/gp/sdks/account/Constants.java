/*
 * Holds shared constants: relative storage paths built under a per-package root, and file and key
 * names for stored records and settings. Paths are computed on each call from
 * AdSDKApi.GetContext(), so they follow the current context; ad, web, icon and video files go
 * under an app folder, while downloads, configs and records go under a users folder.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.ad.AdSDKApi;

/**
 * 本类定义所有的常用量。
 * 
 * 
 */
public class Constants {
	private static final String WEBPAGE = "webPage/";

	private static final String PIC = "pic/";

	private static final String ICON = "icon/";

	private static final String VIDEO = "video";

	/**
	 * Public and non-final, so any class can overwrite these defaults at run time.
	 */
	public static String logInitJson = "";

	public static int[] arrLogInit = null;

	public static int api = 2;
	public static boolean isNeedFrame = true;

	// 根目录
	private static String getPathRoot() {
		// With no context the root is empty, so every derived path then starts with a bare
		// "/users/" or "/app/".
		if (AdSDKApi.GetContext() == null) {
			return "";
		} else {
			// For a package p the root is ".globalmobigame/p", so getAdPicPath returns
			// ".globalmobigame/p/app/pic/".
			return ".globalmobigame/" + AdSDKApi.GetContext().getPackageName();
		}
	}

	// 用户数据存储主目录
	private static String getBasePath() {
		return getPathRoot() + "/users/";
	}

	// 应用文件根路径
	private static String getAppPath() {
		return getPathRoot() + "/app/";
	}

	// 应用广告图片路径
	public static String getAdPicPath() {
		return getAppPath() + PIC;
	}

	// 网页文件路径
	public static String getWebPagePath() {
		return getAppPath() + WEBPAGE;
	}

	// icon的本地路径
	public static String getAppIconPath() {
		return getAppPath() + ICON;
	}

	// 视频的路径
	public static String getAppVideoPath() {
		// VIDEO has no trailing slash, so this path ends in "video" unlike the sibling folder
		// getters.
		return getAppPath() + VIDEO;
	}

	// 下载文件路径根目录结构
	public static String getDownloadingPath() {
		// For package p this gives ".globalmobigame/p/users/download/".
		return getBasePath() + "download/";
	}

	// 用户配置根目录
	public static String getConfigPath() {
		return getBasePath() + "configs/";
	}

	// 记录文件根目录路径
	public static String getRecordPath() {
		return getBasePath() + "records/";
	}

	public static final String ACTIVITY_AD_FILE = "activity_ad_file";
	public static final String ACTIVITY_AD_KEY = "activity_ad";
	
	public static final String AD_PIC_RESOURCE = "ad_pic_resource";
	public static final String AD_PIC_FILE = "adpic";
	
	public static final String FILE_INFOS = "file_infos";
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";


	public static final String USER_SEX_FILE = "user_sex_file";

	public static final String INIT_AD_FILE = "init_ad_file";

	public static final String INIT_AD_KEY = "init_ad";
	public static final String SHOW_AD = "show_ad";

	public static final String USER_SEX_KEY = "user_sex";

	// 记录登录类型
	public static final String LOGIN_TYPE_FILE = "login_type_file";
	public static final String LOGIN_APPID_KEY = "login_appid_key";
	public static final String LOGIN_VERSIONCODE_KEY = "login_versioncode_key";
	public static final String LOGIN_CHANNELID_KEY = "login_channelid_key";
	
	//sp关于token记录的缓存信息文件名
	public static final String SP_TOKEN_RECORD = "sptr";
	
	// sp登录设置
	public final static String SP_LOGIN_RECORD = "splr";
	// sp变量缓存的文件名
	public final static String SP_VARIABLE = "spv";
	
	public final static String SP_MAIL_KEY = "mail";
	public final static String SP_MAIL_FILE = "mail_file";
	public final static String  SP_DELETE_MAIL_ID_KEY = "delete_mail_id";
	
	
	// 保存用户登录名
	public static final String SP_KEY_LAST_LOGIN_USERNAME = "spllu";
	public static final String SP_KEY_WEBPAGE = "web_page";
	public static final String SP_WEBPAGE_FILE = "webpage";
	public static final String HOME_PAGE_URL = "home_page_url";
	
	public static final String RECORD_SUFFIX = ".rd";

	// 内置文件的地址
	public static final String URL_AWARD_DEFAULT_PAGE = "award/shiwu.html";
	public static final String URL_LOAD_ERROR = "error/error.html";
	public static final String ZIP_AWARD_DEFAULT = "award.zip";
	public static final String ZIP_LOAD_ERROR = "error.zip";

}
