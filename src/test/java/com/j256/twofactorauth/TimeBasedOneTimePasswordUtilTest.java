/*
 * Checks generateNumberString against RFC 6238 SHA-1 test vectors at fixed instants, and checks
 * that bad secrets are rejected.
 */
package com.j256.twofactorauth;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeBasedOneTimePasswordUtilTest {

	private static final String RFC_6238_SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

	@Test
	public void testRfc6238Vectors() throws Exception {
		assertEquals("287082", TimeBasedOneTimePasswordUtil.generateNumberString(RFC_6238_SECRET, 59_000L));
		assertEquals("081804", TimeBasedOneTimePasswordUtil.generateNumberString(RFC_6238_SECRET, 1_111_111_109_000L));
		assertEquals("005924", TimeBasedOneTimePasswordUtil.generateNumberString(RFC_6238_SECRET, 1_234_567_890_000L));
	}

	@Test(expected = IllegalArgumentException.class)
	public void testCharacterOutsideAlphabet() throws Exception {
		// '1' lies outside the alphabet, whose only digits are 2 to 7, so decodeBase32 throws
		// before any HMAC is computed.
		TimeBasedOneTimePasswordUtil.generateCurrentNumberString("GEZDGNBVGY3TQOJ1");
	}
}
