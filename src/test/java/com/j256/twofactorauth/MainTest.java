/*
 * Checks Main's command-line behaviours end to end. Each test passes arguments to run, which
 * starts a java process with this JVM's classpath, asserts its exit code and returns its trimmed
 * standard output. That output is then compared with fixed messages or with values computed in
 * this process.
 */
package com.j256.twofactorauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Runs Main in a child JVM, as Main calls System.exit.
 */
public class MainTest {

	@Test
	public void testSecretAndCurrentOtp() throws Exception {
		String secret = run(0, "GENERATE_BASE32_SECRET");
		assertTrue(secret, secret.matches("[A-Z2-7]{16}"));
		assertNotEquals(secret, run(0, "GENERATE_BASE32_SECRET"));
		// Computing the expected code both before and after the child runs lets the test pass even
		// if a 30-second step boundary falls in between.
		String before = TimeBasedOneTimePasswordUtil.generateCurrentNumberString(secret);
		String otp = run(0, "GENERATE_CURRENT_OTP", secret);
		assertTrue(otp, otp.equals(before) || otp.equals(TimeBasedOneTimePasswordUtil.generateCurrentNumberString(secret)));
	}

	@Test
	public void testQrImageUrl() throws Exception {
		// The expected value comes from piping the otpauth URI through qrencode and base64, so the
		// test needs both tools on the path. The URI shows the space and # of the key id encoded
		// as %20 and %23.
		assertEquals(ShellCommandRunningUtils.runWithProcessBuilder("qrencode -o- -d 300 -s 10 "
				+ "'otpauth://totp/Al%20i%23?secret=JBFHX9CSUMMI2IFV&digits=6' | base64 --wrap=0", ".").getFirst(),
				run(0, "GENERATE_QR_IMAGE_URL", "Al i#", "JBFHX9CSUMMI2IFV"));
	}

	@Test
	public void testErrorExits() throws Exception {
		assertEquals("cannot determine what behaviour to do", run(10));
		assertEquals("cannot determine what behaviour to do", run(10, "generate_base32_secret"));
		assertEquals("Secret key must not be null", run(12, "GENERATE_CURRENT_OTP", ""));
		assertEquals("Qr image key id must not be null", run(11, "GENERATE_QR_IMAGE_URL", "", "JBFHX9CSUMMI2IFV"));
		assertEquals("Secret key must not be null", run(12, "GENERATE_QR_IMAGE_URL", "alice"));
	}

	private static String run(int exitCode, String... args) throws Exception {
		List<String> command = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), Main.class.getName()));
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
		String output = new String(process.getInputStream().readAllBytes()).trim();
		// Using the output as the failure message shows what the child printed when the exit code
		// is wrong.
		assertEquals(output, exitCode, process.waitFor());
		return output;
	}
}
