/*
 * String encoding helpers: DES with a fixed built-in key and Base64 output, plus two transforms
 * keyed by the MD5 string of a key.
 */
package com.games.gp.sdks.account;

import android.util.Base64;

public class EncryptUtil {

	private static final String PART_CIPHER = "DES_KEY_PLACEHOLDER";

	/**
	 * DES加密
	 * @param str
	 * @return
	 */
	public static String encrypt(String str) {
		// Returns null when encryption throws.
		DES des = new DES(PART_CIPHER);
		String passwordEncrypt = null;
		try {
			passwordEncrypt = des.encrypt(str);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return passwordEncrypt;
	}
	
	/**
	 * base64解码并去掉其中key的MD5串
	 * @param str
	 * @param key
	 * @return
	 */
	public static String passport_decrypt(String str, String key) {
		// Decodes with the platform default charset, then removes every match of the key's MD5
		// string, read as a regular expression.
		return new String(Base64.decode(str, Base64.DEFAULT)).replaceAll(MD5Util.getMD5String(key), "");
	}

	/**
	 * 使用key的MD5串对字符串逐字符异或，结果以十进制数字拼接
	 * @param srcContent
	 * @param encrypt_key
	 * @return
	 */
	public static String passport_key(String srcContent, String encrypt_key){
		String str_result = "";
		String key = MD5Util.getMD5String(encrypt_key)	;
		// j wraps to 0 at the key's end so the key repeats; each XOR result is appended in decimal
		// with no separator, e.g. 'a' (97) XOR '0' (48) adds "81".
		for (int i = 0, j = 0; i < srcContent.length(); i++, j++) {
			if(j == key.length()) j = 0;
			int asiscc = srcContent.charAt(i);
			char c = key.charAt(j);
			asiscc ^= c;
			str_result += asiscc;
		}
		return str_result;
	}
	
}
