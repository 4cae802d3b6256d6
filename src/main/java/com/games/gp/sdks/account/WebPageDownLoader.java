/*
 * Unpacks an already downloaded page archive into the web page directory. getWebPage looks for a
 * file named after the download url, unzips it into that directory and deletes it, returning true
 * only when the archive was present.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Sysgetter;

import java.io.File;

public class WebPageDownLoader {
	private static void delZip(Context ctx, String url) {
		String zipPath = getWebPagePath(ctx);
		FileUtil.sureDirExists(zipPath);
		zipPath += FileUtil.getFileNameFromDownloadUrl(url);
		File zipFile = new File(zipPath);
		if (zipFile.exists()) {
			zipFile.delete();
		}
	}

	public static boolean getWebPage(Context ctx, String url) {

		boolean ret = false;
		String path = getWebPagePath(ctx);
		FileUtil.sureDirExists(path);

		path += FileUtil.getFileNameFromDownloadUrl(url);
		File zipFile = new File(path);
		if (zipFile.exists()) {
			FileUtil.Unzip(path, getWebPagePath(ctx));
			delZip(ctx, url);

			ret = true;
		}

		return ret;
	}

	public static String getWebPagePath(Context ctx) {
		return Sysgetter.getPath(Constants.getWebPagePath());
	}
}
