/*
 * Hashes a string's UTF-8 bytes with MD5 and spells the 16-byte digest as 32 lowercase hex digits.
 */
package com.pelbezo.wz_coach.common.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密
 */
public class MD5 {

    /**
     * Lowercase 32-character hex digest of the UTF-8 bytes.
     */
    public static String encrypt(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // UTF-8 is named explicitly so the digest does not depend on the platform's default
            // charset.
            byte[] digest = md.digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask and %02x keep two digits per byte: -1 becomes ff, and 10 becomes 0a
                // rather than a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected; the checked exception
            // is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
