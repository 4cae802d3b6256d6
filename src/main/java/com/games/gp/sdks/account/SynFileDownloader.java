/*
 * download opens one HTTP connection with a 10 s connect and 20 s read timeout. It copies the body
 * in 4096-byte chunks and returns true only once the whole stream is written.
 */
package com.games.gp.sdks.account;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into saveDir/fileName on the calling thread. A failed download leaves no file
 * under that name.
 */
public class SynFileDownloader {
	private String fileName;
	private String url;
	private String saveDir;

	public SynFileDownloader(String fileName, String url, String saveDir) {
		this.fileName = fileName;
		this.url = url;
		this.saveDir = saveDir;
	}

	public boolean download() {
		File file = new File(saveDir, fileName);
		HttpURLConnection conn = null;
		InputStream in = null;
		FileOutputStream fos = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 becomes an IOException, so the shared catch and cleanup
			// below run.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download " + url + " failed: " + conn.getResponseCode());
			}
			in = conn.getInputStream();
			// Append is false, so an existing file of that name is truncated and overwritten.
			fos = new FileOutputStream(file, false);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			ok = true;
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			try {
				if (fos != null) fos.close();
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (conn != null) conn.disconnect();
			// ok stays false after any exception, so the partial or emptied file is deleted here,
			// after the stream is closed.
			if (!ok) file.delete();
		}
		return ok;
	}
}
