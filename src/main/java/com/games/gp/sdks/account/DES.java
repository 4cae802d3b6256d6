package com.games.gp.sdks.account;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 
 *         对需要加密的数据进行加密
 */
public class DES {
	private byte[] desKey;

	public DES(String key) {
		// The key is taken in the platform default charset. DESKeySpec uses only the first 8 bytes
		// and rejects keys shorter than 8.
		desKey = key.getBytes();
	}

	/**
	 * 对字节数组进行Base64编码
	 * 
	 * @param bAry
	 * @return
	 */
	static public String base64Encode(byte[] bAry) {
		if (bAry == null) {
			return null;
		}
		// Base64.DEFAULT inserts line breaks and a trailing newline, so the text is multi-line for
		// longer input.
		return new String(Base64.encode(bAry, Base64.DEFAULT));
	}

	/**
	 * 对字符串进行Base64解码
	 * 
	 * @param pText
	 * @return
	 * @throws IOException
	 */
	static public byte[] base64Decode(String pText) throws IOException {
		if (pText == null) {
			return null;
		}
		return Base64.decode(pText, Base64.DEFAULT);
	}

	/**
	 * 解密
	 * 
	 * @param pText
	 * @return
	 * @throws Exception
	 */
	public String decrypt(String pText) throws Exception {
		byte[] destBytes = base64Decode(pText);
		// The plaintext is rebuilt in the platform default charset, matching encrypt's getBytes.
		return new String(desDecrypt(destBytes));
	}

	/**
	 * Key进行DES解密
	 * 
	 * @param pSrc
	 *            密文
	 * @return
	 * @throws Exception
	 */
	public byte[] desDecrypt(byte[] pSrc) throws Exception {
		SecureRandom sr = new SecureRandom();
		// 从原始密匙数据创建一个DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(desKey);
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成
		// 一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		// Cipher "DES" uses the provider's default mode and padding, so both ends must share those
		// defaults.
		SecretKey key = keyFactory.generateSecret(dks);
		// Cipher对象实际完成解密操作
		Cipher cipher = Cipher.getInstance("DES");
		// 用密匙初始化Cipher对象
		cipher.init(Cipher.DECRYPT_MODE, key, sr);
		// 正式执行解密操作
		return cipher.doFinal(pSrc);
	}

	/**
	 * Key进行DES加密
	 * 
	 * @param pSrc
	 *            需要加密的数据
	 * @return
	 * @throws Exception
	 */
	public byte[] desEncrypt(byte[] pSrc) throws Exception {
		// DES算法要求有一个可信任的随机数源
		SecureRandom sr = new SecureRandom();
		// 从原始密匙数据创建DESKeySpec对象
		DESKeySpec dks = new DESKeySpec(desKey);
		// 创建一个密匙工厂，然后用它把DESKeySpec转换成
		// 一个SecretKey对象
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
		SecretKey key = keyFactory.generateSecret(dks);

		// Cipher对象实际完成加密操作
		Cipher cipher = Cipher.getInstance("DES");

		// 用密匙初始化Cipher对象
		cipher.init(Cipher.ENCRYPT_MODE, key, sr);

		// 正式执行加密操作
		return cipher.doFinal(pSrc);
	}

	/**
	 * 加密
	 * 
	 * @param pText
	 * @return
	 * @throws Exception
	 */
	public String encrypt(String pText) throws Exception {
		// A null pText throws before encryption starts.
		return base64Encode( desEncrypt(pText.getBytes()));
	}
	
}
