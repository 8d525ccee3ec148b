package net.welrora.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hashes used for cache file names and to check data received from the server.
 */
public class Crypto {

	/**
	 * MD5 of the UTF-8 text, as 32 lowercase hex digits.
	 */
	public static String getHashValue(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			// %02x keeps leading zeros, so each byte gives two digits: 0x0a gives "0a", not "a".
			for (byte b : digest)
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
