/*
 * Action names matched exactly against Main's first command-line argument.
 */
package com.j256.twofactorauth;

public enum TotpActionEnum {
    GENERATE_BASE32_SECRET, GENERATE_QR_IMAGE_URL, GENERATE_CURRENT_OTP;
}
