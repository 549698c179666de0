/*
 * Generates random base32 secrets and turns them into six-digit time-based codes:
 * generateCurrentNumberString passes the clock to generateNumberString, which decodes the secret
 * with decodeBase32, HMACs the step count and truncates the hash.
 */
package com.j256.twofactorauth;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class TimeBasedOneTimePasswordUtil {

	private static final String BASE32_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
	private static final SecureRandom RANDOM = new SecureRandom();

	private TimeBasedOneTimePasswordUtil() {
	}

	public static String generateBase32Secret() {
		StringBuilder secret = new StringBuilder();
		// Sixteen characters of 5 bits each give 80 bits, which decode to 10 key bytes.
		for (int i = 0; i < 16; i++) {
			secret.append(BASE32_ALPHABET.charAt(RANDOM.nextInt(BASE32_ALPHABET.length())));
		}
		return secret.toString();
	}

	public static String generateCurrentNumberString(final String base32Secret) throws GeneralSecurityException {
		return generateNumberString(base32Secret, System.currentTimeMillis());
	}

	/**
	 * RFC 6238: HMAC-SHA1 of the 30-second step count, truncated as in RFC 4226 to 6 digits.
	 */
	static String generateNumberString(final String base32Secret, final long timeMillis)
			throws GeneralSecurityException {
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec(decodeBase32(base32Secret), "HmacSHA1"));
		// The step count is encoded as 8 big-endian bytes; for example, 59,000 ms becomes step 1.
		byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(timeMillis / 1000 / 30).array());
		// A 20-byte SHA-1 hash keeps offset+4 in bounds even at offset 15, and the mask clears the
		// sign bit.
		int offset = hash[hash.length - 1] & 0xF;
		int truncated = ByteBuffer.wrap(hash, offset, 4).getInt() & 0x7FFFFFFF;
		return String.format("%06d", truncated % 1_000_000);
	}

	private static byte[] decodeBase32(final String base32) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int buffer = 0;
		int bits = 0;
		for (char c : base32.toCharArray()) {
			int value = BASE32_ALPHABET.indexOf(c);
			if (value < 0) {
				throw new IllegalArgumentException("Invalid base32 character: " + c);
			}
			// When 8 or more bits are held, the top 8 are written, so "H7" gives 7<<5|31 = 255
			// with 10 bits, and 255>>2 = 63 is written; fewer than 8 leftover bits are dropped.
			buffer = (buffer << 5) | value;
			bits += 5;
			if (bits >= 8) {
				bits -= 8;
				bytes.write(buffer >> bits);
			}
		}
		return bytes.toByteArray();
	}
}
