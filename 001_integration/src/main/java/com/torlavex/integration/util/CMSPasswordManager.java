package com.torlavex.integration.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords kept in the template files (AES-GCM, random IV, Base64 text) and
 * decrypts them again. The key is derived from the system property integration.password.key,
 * which an installation sets to its own secret; without it, from the seed that the sample
 * templates were written with.
 */
public class CMSPasswordManager
{
	private static final String TRANSFORMATION = "AES/GCM/NoPadding";
	private static final int IV_LENGTH = 12;
	private static final int TAG_BITS = 128;
	private static final String KEY_PROPERTY = "integration.password.key";
	private static final String SAMPLE_SEED = "com.torlavex.integration.CMSPasswordManager";

	public CMSPasswordManager()
	{
	}

	/**
	 * Returns the encrypted text; null and "" are returned unchanged.
	 */
	public String encrypt(String clearText)
	{
		if (clearText == null || clearText.length() == 0)
		{
			return clearText;
		}
		try
		{
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(), "AES"), new GCMParameterSpec(TAG_BITS, iv));
			byte[] enc = cipher.doFinal(clearText.getBytes(StandardCharsets.UTF_8));
			byte[] all = Arrays.copyOf(iv, IV_LENGTH + enc.length);
			System.arraycopy(enc, 0, all, IV_LENGTH, enc.length);
			return Base64.getEncoder().encodeToString(all);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the clear text; null and "" are returned unchanged, and a text that was not made by
	 * encrypt gives null.
	 */
	public String decrypt(String encryptedText)
	{
		if (encryptedText == null || encryptedText.length() == 0)
		{
			return encryptedText;
		}
		try
		{
			byte[] all = Base64.getDecoder().decode(encryptedText.trim());
			if (all.length <= IV_LENGTH)
			{
				return null;
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(), "AES"),
					new GCMParameterSpec(TAG_BITS, all, 0, IV_LENGTH));
			byte[] clear = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(clear, StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static byte[] key()
	{
		return deriveKey(System.getProperty(KEY_PROPERTY, SAMPLE_SEED));
	}

	private static byte[] deriveKey(String seed)
	{
		try
		{
			return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(seed.getBytes(StandardCharsets.UTF_8)), 16);
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
