/*
 * Hex MD5 of a string's bytes in the platform default charset, as 32 lowercase characters, or ""
 * on error.
 */
package app.files;

import java.math.BigInteger;
import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            BigInteger bi = new BigInteger(1, md.digest());
            StringBuilder hashText = new StringBuilder(bi.toString(16));
            // BigInteger drops leading zeros, so a digest whose first byte is 0x0f prints 31
            // digits and gets one '0' prepended.
            int paddingLen = 32 - hashText.length();
            for (int i = 0; i < paddingLen; i++) {
                hashText.insert(0, "0");
            }
            return hashText.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
