/*
 * Returns a share image as a Bitmap and caches the downloaded file in a per-package share/img
 * directory, on external storage or, without an SD card, in the app's data directory. A cached
 * file is decoded directly, while a missing or undecodable one is fetched synchronously and
 * decoded again. Any failure yields null.
 */
package com.obtalor.wxsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.account.SynFileDownloader;
import com.games.gp.sdks.Sysgetter;

import java.io.File;
import java.io.IOException;

public class ImageDownloader {
	private Context mContext = null;

	public ImageDownloader(Context context) {
		mContext = context;
	}

	public Bitmap getSharePic(String url) {
		Bitmap bitmap = null;
		try {
			// URLs without a dot are skipped and give null.
			if (url.contains(".")) {
				String sub = ".joym/" + mContext.getPackageName() + "/share/img/";
				String defaultPath;
				if (Sysgetter.hasSdCard(null)) {
					defaultPath = Environment.getExternalStorageDirectory().getPath() + "/" + sub;
				} else {
					defaultPath = "/data/data/" + mContext.getPackageName() + "/" + sub;
				}
				;
				FileUtil.sureDirExists(defaultPath);

				String fileName = FileUtil.getFileNameFromDownloadUrl(url);
				String filePath = defaultPath + fileName;

				File imgFile = new File(filePath);
				// Rejects file names taken from the url that resolve outside the cache directory,
				// for example one containing ../.
				if (!isInsideDir(new File(defaultPath), imgFile)) {
					return null;
				}
				if (!imgFile.exists()) {
					new SynFileDownloader(fileName, url, defaultPath).download();
					Log.i("HttpClientUtil", "download " + fileName + " success");
					bitmap = BitmapFactory.decodeFile(filePath);
				} else {
					bitmap = BitmapFactory.decodeFile(filePath);
					if (bitmap == null) {// 文件可能有误,强制下载
						imgFile.delete();
						new SynFileDownloader(fileName, url, defaultPath).download();
						Log.i("HttpClientUtil", "download " + fileName + " success");
						bitmap = BitmapFactory.decodeFile(filePath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		// The trailing separator stops a sibling such as img2/x from matching the base directory
		// img.
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}
}
