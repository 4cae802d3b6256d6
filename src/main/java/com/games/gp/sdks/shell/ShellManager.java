/*
 * Keeps a shared in-memory list of promotional image entries, built from a JSON config saved in
 * shared preferences, and filters it into big and small entries whose picture loads and whose
 * package is not installed. checkShellData must run first: it rebuilds the list from the saved
 * JSON and reports whether at least one usable big and one usable small entry exist. The Get
 * methods and isPackageInShell then read that list. entryGame starts a one-time background fetch
 * that saves a newer config for a later check, then launches the game screen and closes the shell
 * screen.
 */
package com.games.gp.sdks.shell;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.util.DataCenter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ShellManager {
	/**
	 * Set before the fetch thread starts and never reset, so entryGame requests the config at most
	 * once per process, even when that request fails.
	 */
	private static boolean hasRequestServer = false;
	/**
	 * checkShellData clears and refills this list, while the Get methods and isPackageInShell only
	 * read it, so until checkShellData has run they see an empty list.
	 */
	private static List<ShellItem> ShellDatas = new ArrayList<ShellItem>();

	/**
	 * @Title 获取全部大图
	 */
	public static List<ShellItem> GetAllBigShells(Activity context) {
		List<ShellItem> bigList = new ArrayList<ShellItem>();
		for (int i = 0; i < ShellDatas.size(); i++) {
			ShellItem item = ShellDatas.get(i);
			// An entry qualifies only if its bitmap loads now and its package is not installed, so
			// the result can shrink as apps get installed; the order follows ShellDatas.
			if (item.isBigImg() && HasImage(context, item)
					&& !Tools.isInstall(context, item.getPgName())) {
				bigList.add(item);
			}
		}
		return bigList;
	}

	/**
	 * @Title 获取全部小图
	 */
	public static List<ShellItem> GetAllSmallShells(Activity context) {
		List<ShellItem> smallList = new ArrayList<ShellItem>();
		for (int i = 0; i < ShellDatas.size(); i++) {
			ShellItem item = ShellDatas.get(i);
			if (!item.isBigImg() && HasImage(context, item)
					&& !Tools.isInstall(context, item.getPgName())) {
				smallList.add(item);
			}
		}
		// Sorted ascending by ignoreTime, so the entry with the smallest value comes first.
		Collections.sort(smallList, new Comparator<ShellItem>() {
			public int compare(ShellItem lhs, ShellItem rhs) {
				return lhs.getIgnoreTime() - rhs.getIgnoreTime();
			}
		});

		return smallList;
	}

	/**
	 * @Title 是否有图片
	 */
	public static boolean HasImage(Activity context, ShellItem item) {
		// The full bitmap is decoded only to test that it loads, then recycled so the check holds
		// no memory; a caller that needs the image calls GetDrawable again.
		Bitmap bitmap = GetDrawable(context, item);
		boolean hasImage = false;
		if (bitmap != null) {
			hasImage = true;
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		Logger.e(item.getIcon() + " ==> " + hasImage);
		return hasImage;
	}

	public static Bitmap GetDrawable(Activity context, ShellItem item) {
		Bitmap bitmap = null;
		// A big entry with no icon stands for the bundled default picture read from the app's
		// assets; any other entry, including a small one with an empty icon, goes to the
		// downloader.
		if (item.isBigImg() && TextUtils.isEmpty(item.getIcon())) {
			try {
				InputStream ims = context.getAssets().open(
						"shell/default_enter.jpg");
				bitmap = BitmapFactory.decodeStream(ims);
				ims.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			bitmap = new ImageDownloader(context).getPic(item.getIcon());
		}

		return bitmap;
	}

	// 加载数据
	private static void LoadData(final Activity activity) {
		Logger.i("LoadData");
		// Marked before the thread starts so a second entryGame call made in the meantime does not
		// start another fetch.
		hasRequestServer = true;
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ShellNet shellNet = new ShellNet();
					String netData = shellNet.LoadShellConfig();
					Logger.i(" Shell data : " + netData);

					// 将最新的Shell数据存入本地
					if (!TextUtils.isEmpty(netData)) {
						// Only a non-empty response overwrites the saved copy, so a failed fetch
						// keeps the last saved config, which checkShellData reads on its next run.
						DataCenter.SetStringToSp("shellData", netData);
					}

					// 更新图片
					ParseNetData(activity, netData, "2");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 解析网络数据
	 * 
	 * @param jsonData
	 */
	private static List<ShellItem> ParseNetData(Activity context,
			String jsonData, String from) {
		try {
			JSONObject json = new JSONObject(jsonData);
			// A response without a "data" object leaves newData null, so the next call throws and
			// the catch below makes the method return null.
			JSONObject newData = json.optJSONObject("data");

			// Missing keys fall back to 1 for show_type and 999 for cd and show_times, and each
			// value is saved before any image is checked.
			int isShow = newData.optInt("show_type", 1);
			DataCenter.SetIntToSp("isShow", isShow);
			int autoCloseTime = newData.optInt("cd", 999);
			DataCenter.SetIntToSp("autoCloseTime", autoCloseTime);
			int showTimes = newData.optInt("show_times", 999);
			DataCenter.SetIntToSp("show_times", showTimes);

			JSONObject bigImages = newData.optJSONObject("big_images");
			JSONObject smallImages = newData.optJSONObject("small_images");

			List<ShellItem> list = new ArrayList<ShellItem>();

			// This default entry is big with an empty icon, so GetDrawable resolves it to the
			// bundled asset; when that asset decodes, it is the only big entry and big_images is
			// skipped.
			ShellItem defItem = new ShellItem();
			defItem.setPgName("");
			defItem.setIcon("");
			defItem.setBigImg(true);
			boolean hasImage =  HasImage(context, defItem);

			if (hasImage) {
				list.add(defItem);
			}

			if (!hasImage && bigImages != null) {
				Iterator<?> iterator = bigImages.keys();
				while (iterator.hasNext()) {
					// Each key becomes the entry's package name and its string value the icon
					// location; a missing value gives an empty icon.
					String key = (String) iterator.next();
					ShellItem item = new ShellItem();
					item.setPgName(key);
					item.setIcon(bigImages.optString(key, ""));
					Logger.e("pkg:" + key);
					Logger.e("icon:" + item.getIcon());
					list.add(item);
					// Setting the flag after add still works because the list holds the same
					// object, but it must come before HasImage, whose image lookup depends on
					// isBigImg.
					item.setBigImg(true);
					if (!HasImage(context, item)) {
						// 如果没有图片，进行图片下载
						new ImageDownloader(context).getPic(item.getIcon());
					}
				}

			}

			if (smallImages != null) {
				Iterator<?> iterator = smallImages.keys();
				while (iterator.hasNext()) {
					ShellItem item = new ShellItem();
					String key = (String) iterator.next();
					item.setPgName(key);
					item.setIcon(smallImages.getString(item.getPgName()));
					list.add(item);
					item.setBigImg(false);
					if (!HasImage(context, item)) {
						// 如果没有图片，进行图片下载
						new ImageDownloader(context).getPic(item.getIcon());
					}
				}
			}
			return list;
		} catch (Exception e) {
			Logger.e("Ex：" + e.getMessage());
			Logger.printStackTrace(e);
			e.printStackTrace();
		}
		// Reached on any parse failure, including malformed JSON; checkShellData treats null as no
		// entries.
		return null;

	}

	public static boolean checkShellData(Activity activity) {
		try {
			// Cleared first so no entries from an earlier call remain, even when the saved data is
			// empty or fails to parse.
			ShellDatas.clear();
			boolean isVaild = false;
			List<ShellItem> bigList = new ArrayList<ShellItem>();
			List<ShellItem> smallList = new ArrayList<ShellItem>();
			String shellData = DataCenter.GetStringFromSp("shellData",
					"");
			Logger.i("shellData is " + shellData);
			if (!TextUtils.isEmpty(shellData)) {
				List<ShellItem> list = ParseNetData(activity, shellData, "1");
				if (list != null) {
					for (int i = 0; i < list.size(); i++) {
						ShellItem item = list.get(i);
						// Every parsed entry goes into ShellDatas, even one without an image or
						// one already installed; only the local counts are filtered.
						ShellDatas.add(item);
						if (HasImage(activity, item)
								&& !Tools.isInstall(activity, item.getPgName())) {
							Logger.e(item.getIcon() + " add");
							if (item.isBigImg()) {
								bigList.add(item);
							} else {
								smallList.add(item);
							}
						} else {
							Logger.e(item.getIcon() + " remove");
						}
					}
				}
			}
			Logger.e("bigList.size = " + bigList.size());
			Logger.e("smallList.size = " + smallList.size());
			// Valid only with at least one usable big and one usable small entry; for example, one
			// big and zero small returns false.
			if (bigList.size() > 0 && smallList.size() > 0) {
				isVaild = true;
			} else {
				isVaild = false;
			}

			return isVaild;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	// 进入游戏
	public static void entryGame(Activity activity) {
		Logger.i("ShellManageUtil entryGame : " + hasRequestServer);
		// The fetch runs in the background and only updates saved data, so the game launch below
		// does not wait for it.
		if (!hasRequestServer) {
			LoadData(activity);
		}
		try {
			Intent intent = new Intent();
			// The game screen is found by this action, limited to this app's package and started
			// in a new task, and only after startActivity returns is the shell screen closed.
			intent.setAction("com.games.gp.gameAct");
			intent.setPackage(activity.getPackageName());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			activity.startActivity(intent);
			ShellMainActivity.exit();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static boolean isPackageInShell(String pgName) {
		ShellItem cur = null;
		for (int i = 0; i < ShellDatas.size(); i++) {
			cur = ShellDatas.get(i);
			// This is a substring match: a stored name "com.x.game" matches pgName "game", and an
			// empty pgName matches the first entry of any non-empty list.
			if (cur.getPgName().contains(pgName)) {
				return true;
			}
		}
		return false;
	}
}
