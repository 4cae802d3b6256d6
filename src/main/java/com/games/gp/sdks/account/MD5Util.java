/*
 * getMD5String hands the string to Tools.MD5. getFileMD5String streams the file through
 * MessageDigest in 4096-byte reads and closes it in every case.
 */
package com.games.gp.sdks.account;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Lowercase hex MD5 of a string or of a file's content.
 */
public class MD5Util {

	public static String getMD5String(String s) {
		return Tools.MD5(s);
	}

	public static String getFileMD5String(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) > 0) {
				md.update(buffer, 0, len);
			}
			StringBuffer sb = new StringBuffer();
			for (byte b : md.digest()) {
				// %02x keeps leading zeros, so each byte gives two characters and the digest gives
				// 32; byte 0x0A becomes "0a".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}
}
