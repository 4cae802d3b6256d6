/*
 * Groups file helpers: creating directories, extracting zip archives from a path or from app
 * assets, reading files and streams as text, taking a file name from a URL, and readEncrypt, which
 * shifts bytes by digits of a numeric key and writes them as letter pairs. Both unzip routines
 * pass every entry name through entryFile, which resolves it against the target folder and throws
 * when the result lies outside it.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.EncodingUtils;

/**
 *         文件的一些相关操作的封装。
 */

public class FileUtil {
	
	public static void sureDirExists(String path){
		File file = new File(path);
		if(!file.exists()){
			file.mkdirs();
		}
	}

	public static boolean Unzip(String zipPath, String savePath) {
		byte data[] = new byte[4096];
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipPath);
			Enumeration<? extends ZipEntry> e = zipFile.entries();

			while (e.hasMoreElements()) {
				ZipEntry entry = e.nextElement();
				// An entry such as "../x" resolves outside savePath, so entryFile throws and the
				// method returns false; entries written before it stay on disk.
				File file = entryFile(savePath, entry.getName());

				if (entry.isDirectory()) {
					file.mkdirs();
				} else {
					File parent = file.getParentFile();
					if (!parent.exists()) {
						parent.mkdirs();
					}
					InputStream is = null;
					OutputStream os = null;

					is = zipFile.getInputStream(entry);
					os = new FileOutputStream(file);

					for (int count = is.read(data); count > 0; count = is
							.read(data)) {
						os.write(data, 0, count);
					}

					os.close();
					is.close();
				}
			}
			zipFile.close();
		} catch (IOException e) {
			Logger.printStackTrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Compares canonical paths, so ".." segments are resolved first; the folder itself and
	 * anything under it pass, e.g. base "/d" accepts "/d/a/b" but rejects "/d2/x" because the
	 * prefix includes the separator.
	 */
	private static File entryFile(String basePath, String entryName) throws IOException {
		File file = new File(basePath + File.separator + entryName);
		String baseCanonical = new File(basePath + File.separator).getCanonicalPath();
		String prefix = baseCanonical.endsWith(File.separator) ? baseCanonical
				: baseCanonical + File.separator;
		String fileCanonical = file.getCanonicalPath();
		if (!fileCanonical.equals(baseCanonical) && !fileCanonical.startsWith(prefix)) {
			throw new IOException("Zip entry outside target folder: " + entryName);
		}
		return file;
	}

	/**
	 * Inverse of toHex(byte): two letters A-Z read as base-26 digits, shifted back by 128, so "EY"
	 * gives 4*26+24-128 = 0.
	 */
	private static byte toByte(String s) {
		return (byte) ((s.charAt(0) - 'A') * 26 + (s.charAt(1) - 'A') + Byte.MIN_VALUE);
	}

	private static byte[] toBytes(String srcText) {
		byte[] retBytes = new byte[srcText.length() / 2];

		for (int i = 0; i + 1 < srcText.length(); i += 2) {
			String temp = srcText.substring(i, i + 2);
			retBytes[i / 2] = toByte(temp);
		}

		return retBytes;
	}

	private static String toHex(byte value) {
		// Maps the byte to 0-255 and writes it as two base-26 letters: 0 becomes "EY", -128 "AA",
		// 127 "JV".
		char charHigh = (char) (((value - Byte.MIN_VALUE) / 26) + 'A');
		char charLow = (char) ((value - Byte.MIN_VALUE) % 26 + 'A');
		String text = "";
		text += charHigh;
		text += charLow;
		return text;
	}

	private static String toHex(byte[] value) {
		String text = "";

		for (byte i : value) {
			text += toHex(i);
		}

		return text;
	}

	/**
	 * A positive key encodes: successive base-3 digits of key are added to the text's bytes and
	 * the result is written as letter pairs. A negative key reads letter pairs and subtracts the
	 * digits of its absolute value. Key 0 shifts nothing and only converts to letter pairs.
	 */
	public static String readEncrypt(String srcText, int key) {
		String retText = "";
		if (srcText == null || srcText.isEmpty()) {
			return retText;
		}

		int k = 0;
		int s = 1;
		if (key < 0) {
			key *= -1;
			s = -1;
		}

		byte[] bytes = null;
		if (s == -1) {
			bytes = toBytes(srcText);
		}
		else {
			bytes = srcText.getBytes();
		}

		for (int i = 0; i < bytes.length; i++) {
			// The key's digits repeat once used up: key 5 gives shifts 2 and 1, then 2 and 1
			// again.
			if (k == 0) {
				k = key;
			}

			int b = bytes[i];
			b += k % 3 * s;

			// Results outside -128..127 are moved back by 255.
			if (b > 127) {
				b -= 255;
			}
			else if (b < -128) {
				b += 255;
			}

			bytes[i] = (byte) b;
			k = k / 3;
		}

		if (s == 1) {
			retText = toHex(bytes);
		}
		else {
			retText = new String(bytes);
		}

		return retText;
	}

	/**
	 * 读文件的数据
	 * 
	 * @param f
	 * @return
	 */
	public static String readFile(File f) {
		// Returns null when the file is missing or reading fails; otherwise the bytes decoded as
		// UTF-8.
		String res = null;
		FileInputStream fin = null;
		try {
			// 如果文件不存在则不读
			if (f.exists() == false) {
				return null;
			}
			fin = new FileInputStream(f);
			int len = fin.available();
			byte[] buffer = new byte[len];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
		} catch (Exception e) {
			Logger.printStackTrace(e);
		} finally {
			try {
				if (fin != null) {
					fin.close();
				}
			} catch (Exception ex) {
			}
		}

		return res;
	}

	/**
	 * 获取下载url中最后一个斜线后面的文件名
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public static String getFileNameFromDownloadUrl(String downloadUrl) {
		String result = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
		if (result.trim().equals(""))
			return null;
		else
			return result;
	}

	// 把流转换为String对象
	public static String read(InputStream pInput) {
		return read(pInput, "UTF-8");
	}

	public static String read(InputStream pInput, String encoding) {
		StringBuffer xBuffer = new StringBuffer();
		InputStreamReader xInputStreamReader = null;
		try {
			xInputStreamReader = new InputStreamReader(pInput, encoding);
			char[] xReadChars = new char[1024];
			int xReadCount = 0;
			while (true) {
				xReadCount = xInputStreamReader.read(xReadChars);
				if (xReadCount == -1) {
					break;
				}
				xBuffer.append(xReadChars, 0, xReadCount);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (xInputStreamReader != null)
					xInputStreamReader.close();
			} catch (Exception e) {
			}
		}
		// The result is trimmed; on a read error the text read so far is returned.
		return xBuffer.toString().trim();
	}

	/**
	 * Extracts an asset zip into path; any failure is logged and stops extraction, keeping files
	 * already written.
	 */
	public static void unZip(Context context, String assets, String path) {
		try {
			File _path = new File(path);
			if (!_path.exists()) {
				_path.mkdirs();
			}
			InputStream inputStream = context.getAssets().open(assets);
			ZipInputStream zipInputStream = new ZipInputStream(inputStream);
			ZipEntry zipEntry = zipInputStream.getNextEntry();
			byte[] buffer = new byte[1024 * 1024];
			int count = 0;
			while (zipEntry != null) {
				if (!zipEntry.isDirectory()) {
					File file = entryFile(path, zipEntry.getName());
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					while ((count = zipInputStream.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
				} else {
					File file = entryFile(path, zipEntry.getName());
					file.mkdir();
				}
				zipEntry = zipInputStream.getNextEntry();
			}
			zipInputStream.close();
		} catch (Exception e) {
			Logger.printStackTrace(e);
		}
	}

}
