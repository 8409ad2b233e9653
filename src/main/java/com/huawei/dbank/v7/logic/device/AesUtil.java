package com.huawei.dbank.v7.logic.device;

import android.util.Base64;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.util.KeyDeriver;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the app stores in its preferences and reads them back: AES-128/CBC with
 * a key derived from a fixed seed, a random IV in front of the cipher text, all Base64.
 */
public final class AesUtil {

    private static final String SEED = "com.huawei.dbank.v7";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AesUtil() {
    }

    /** 16 key bytes from the 32 hex characters KeyDeriver gives for the seed. */
    private static SecretKeySpec key() {
        String hex = new KeyDeriver(SEED).derive();
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++) {
            key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return new SecretKeySpec(key, "AES");
    }

    /** The encrypted text, or "" for a null or empty text or when encryption fails. */
    public static String encrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(text.getBytes("UTF-8"));
            byte[] out = new byte[iv.length + body.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(body, 0, out, iv.length, body.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            LogWriter.log("AesUtil", "encrypt failed: " + e);
            return "";
        }
    }

    /** The plain text of what encrypt gave, or "" for a null, empty or unreadable text. */
    public static String decrypt(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) {
                return "";
            }
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            byte[] body = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(body, "UTF-8");
        } catch (Exception e) {
            LogWriter.log("AesUtil", "decrypt failed: " + e);
            return "";
        }
    }
}
