/*
 * Builds WeChat share requests for web pages and images and sends them through the IWXAPI given at
 * construction. Each share method fills a WXMediaMessage, attaches a thumbnail shrunk by the
 * static byte-array helpers, picks the scene from shareTimeline and calls sendReq. shareImgUrl
 * first caches the image through ImageDownloader and then points the message at that cached file.
 * Exceptions are printed and the share is dropped without notice.
 */
package com.obtalor.wxsdk.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.games.gp.sdks.account.FileUtil;
import com.games.gp.sdks.Sysgetter;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.net.URL;

public class WXUtil {
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	public static String version = "1.1.5";

	public WXUtil(IWXAPI api) {
		this.api = api;
	}

	/**
	 * Thumbnails are scaled to exactly 100 by 100 pixels, so the aspect ratio is not kept.
	 */
	private final int THUMB_SIZE = 100;

	/**
	 * Tries lossless PNG first. While the result is over 100 KB, counted by integer division so
	 * 100.9 KB passes, it re-encodes as JPEG at a quality 10 lower each round, such as 90, then
	 * 80, then 70.
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		int quality = 100;

		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		while ((output.toByteArray().length / 1024) > 100) {
			output.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		if (needRecycle) {
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static byte[] iconToByteArray(final Bitmap bmp, final boolean needRecycle) {
		int quality = 100;
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Same scheme with a 28 KB limit, but it stops once quality reaches 0, so a large image
		// can still exceed 28 KB after the quality-0 pass.
		while ((output.toByteArray().length / 1024) > 28 && quality > 0) {
			output.reset();
			quality -= 10;
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, output);
		}
		if (needRecycle) {
			bmp.recycle();
		}
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	private String buildTransaction(final String type) {
		// Gives a per-request id such as webpage followed by the current milliseconds, and a null
		// type leaves just the milliseconds.
		return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	public void shareWebPage(final String webUrl, final String imgUrl, String title, final String text, final boolean shareTimeline) {
		try {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = webUrl;

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webPage);

			// Timeline shares show title, while chat shares show text both as the title and as the
			// description.
			if (shareTimeline) {
				msg.title = title;
			} else {
				msg.title = text;
			}

			msg.description = text;

			// Downloads the thumbnail synchronously on the calling thread before sending.
			Bitmap bmp = BitmapFactory.decodeStream(new URL(imgUrl).openStream());
			msg.thumbData = iconToByteArray(bmp, true);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (shareTimeline) {
				// In the WeChat SDK, scene 1 is the Moments timeline and 0 is a chat session.
				req.scene = 1;
			} else {
				req.scene = 0;
			}
			api.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void shareWebPage(final String webUrl, final Bitmap icon, String title, final String text, final boolean shareTimeline) {
		try {
			// 初始化一个WXWebpageObject对象
			WXWebpageObject webPage = new WXWebpageObject();
			webPage.webpageUrl = webUrl;

			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webPage);

			if (shareTimeline) {
				msg.title = title;
			} else {
				msg.title = text;
			}

			msg.description = text;

			Bitmap thumbBmp = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
			// The caller's icon is recycled here, so it must not be used after this call.
			icon.recycle();
			msg.thumbData = iconToByteArray(thumbBmp, true);

			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			if (shareTimeline) {
				req.scene = 1;
			} else {
				req.scene = 0;
			}
			api.sendReq(req);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void shareLocalImg(final Activity context, final String localUrl, final boolean shareTimeline) {
		try {
			WXImageObject imgObj = new WXImageObject();
			// localUrl is a file path that WeChat reads the full image from, while the thumbnail
			// is capped at 100 KB.
			imgObj.setImagePath(localUrl);

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			Bitmap bmp = BitmapFactory.decodeFile(localUrl);
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = "img" + System.currentTimeMillis();
			req.message = msg;
			if (shareTimeline) {
				req.scene = 1;
			} else {
				req.scene = 0;
			}
			api.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareImgUrl(final Activity context, final String urlStr, final boolean shareTimeline) {
		try {
			// 先下载到本地
			ImageDownloader downloader = new ImageDownloader(context);
			// A non-null bitmap means the cached file exists and decodes, and the share then reads
			// that file back from disk.
			Bitmap bitmap = downloader.getSharePic(urlStr);

			if (bitmap != null) {
				// This path must match the one ImageDownloader builds, or the message would point
				// at a different file.
				String sub = ".joym/" + context.getPackageName() + "/share/img/";
				String defaultPath;
				if (Sysgetter.hasSdCard(context)) {
					defaultPath = Environment.getExternalStorageDirectory().getPath() + "/" + sub;
				} else {
					defaultPath = "/data/data/" + context.getPackageName() + "/" + sub;
				}
				;
				FileUtil.sureDirExists(defaultPath);
				String fileName = FileUtil.getFileNameFromDownloadUrl(urlStr);
				String filePath = defaultPath + fileName;

				// 用本地文件路径构建WXImageObject
				WXImageObject imgObj = new WXImageObject();
				imgObj.setImagePath(filePath);

				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				Bitmap bmp = BitmapFactory.decodeFile(filePath);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = bmpToByteArray(thumbBmp, true);

				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = "img" + System.currentTimeMillis();
				req.message = msg;
				if (shareTimeline) {
					req.scene = 1;
				} else {
					req.scene = 0;
				}
				api.sendReq(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
