/*
 * Signs a string with HMAC-SHA256, taking both key and data as UTF-8 bytes, and returns the
 * 32-byte digest as 44 Base64 characters with no line breaks.
 */
package com.jaldario.document.pdfhelper;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC {
    public static String encode(final String key, final String data) throws Exception {
        final Mac hmac256 = Mac.getInstance("HmacSHA256");
        hmac256.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));

        final byte[] rawHmac = hmac256.doFinal(data.getBytes("UTF-8"));
        return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
    }
}
