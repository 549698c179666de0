/*
 * Command-line entry point where the first argument picks an action and its result is printed: a
 * new Base32 secret, the current code for a secret, or a Base64 QR image of an otpauth URL made by
 * a shell pipeline. Bad input exits with code 10 (action), 11 (key id), 12 (secret) or 13 (shell
 * failure).
 */
package com.j256.twofactorauth;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

public class Main {
    /**
     * The account label fills the path, the secret goes in unencoded, and digits is fixed at 6.
     */
    public static final String OTP_AUTH_DEFAULT_URL_LINK_PATTERN = "otpauth://totp/%s?secret=%s&digits=6";

    public static void main(String[] args) throws GeneralSecurityException {
        if (args.length < 1) {
            System.out.println("cannot determine what behaviour to do");
            System.exit(10);
            return;
        }

        TotpActionEnum action;
        try {
            // valueOf needs the exact constant name, so a case difference also ends in the catch
            // below.
            action = TotpActionEnum.valueOf(args[0]);
        } catch (IllegalArgumentException e) {
            System.out.println("cannot determine what behaviour to do");
            System.exit(10);
            return;
        }

        switch (action) {
            case GENERATE_BASE32_SECRET:
                System.out.println(TimeBasedOneTimePasswordUtil.generateBase32Secret());
                break;
            case GENERATE_QR_IMAGE_URL:
                if (args.length < 2 || StringUtils.isNullOrEmpty(args[1])) {
                    System.out.println("Qr image key id must not be null");
                    System.exit(11);
                }
                if (args.length < 3 || StringUtils.isNullOrEmpty(args[2])) {
                    System.out.println("Secret key must not be null");
                    System.exit(12);
                }
                String otpAuthUrl = String.format(OTP_AUTH_DEFAULT_URL_LINK_PATTERN,
                        URLEncoder.encode(args[1], StandardCharsets.UTF_8).replace("+", "%20"), args[2]);
                String generateQrCodeShellCommand = String.format("qrencode -o- -d 300 -s 10 \"%s\" | base64 --wrap=0",
                        escapeForDoubleQuotes(otpAuthUrl));
                try {
                    System.out.println(ShellCommandRunningUtils.runWithProcessBuilder(generateQrCodeShellCommand,
                            System.getProperty("user.dir")).getFirst());
                } catch (Exception e) {
                    e.printStackTrace();
                    System.exit(13);
                    return;
                }
                break;
            case GENERATE_CURRENT_OTP:
                if (args.length < 2 || StringUtils.isNullOrEmpty(args[1])) {
                    System.out.println("Secret key must not be null");
                    System.exit(12);
                }
                System.out.println(TimeBasedOneTimePasswordUtil.generateCurrentNumberString(args[1]));
                break;
            default:
                break;
        }
        System.exit(0);
    }

    // Escapes characters that keep a special meaning inside a double-quoted shell string.
    private static String escapeForDoubleQuotes(String value) {
        // Backslashes are escaped first, because escaping them later would double the backslashes
        // just added before quotes, dollars and backticks.
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("$", "\\$").replace("`", "\\`");
    }
}
