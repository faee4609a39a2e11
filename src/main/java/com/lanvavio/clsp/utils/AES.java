/*
 * Encrypts and decrypts request parameters with AES in CBC mode and PKCS5 padding, carrying the
 * ciphertext as Base64 text. The key and IV are the UTF-8 bytes of the class constants.
 * getInstance lazily creates one shared instance under a class lock.
 */
package com.lanvavio.clsp.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数加密：AES/CBC/PKCS5Padding，密文以 Base64 文本传给服务器；
 * 服务器用同一个类解密。空值（null 或 ""）原样得到 ""。
 */
public class AES {
	private static final String KEY = "clspLanvavio2016";
	private static final String IV = "clsp0102iv030405";
	private static final String MODE = "AES/CBC/PKCS5Padding";

	private static AES instance;

	private AES() {
	}

	public synchronized static AES getInstance() {
		if (null == instance) {
			instance = new AES();
		}
		return instance;
	}

	// 加密
	public String encrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			// Any cipher failure is rethrown unchecked, so callers handle no checked exception.
			// decrypt does the same but puts the input text in its message.
			throw new IllegalStateException(e);
		}
	}

	// 解密
	public String decrypt(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalArgumentException("cannot decrypt: " + text, e);
		}
	}

	private Cipher cipher(int mode) throws Exception {
		// A new Cipher is made on every call, so the shared instance holds no cipher state between
		// calls or threads.
		Cipher cipher = Cipher.getInstance(MODE);
		cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
				new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
		return cipher;
	}
}
