package com.huawei.dbank.v7.logic.device;

import android.content.Context;
import android.util.Base64;

import com.huawei.dbank.base.log.LogWriter;
import com.huawei.dbank.v7.DBankApplication;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the passwords the app stores in its preferences and reads them back: AES-128/CBC with
 * the install's own random key, a random IV in front of the cipher text, all Base64.
 */
public final class AesUtil {

    /** The private file, beside the preferences and not in them, that holds the key. */
    private static final String KEY_FILE = "aes_key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;

    private AesUtil() {
    }

    /** The 16 key bytes kept in KEY_FILE, made at random by the first call of the install. */
    private static synchronized SecretKeySpec key() throws IOException {
        Context context = DBankApplication.getInstance();
        byte[] key = new byte[16];
        if (context.getFileStreamPath(KEY_FILE).length() == key.length) {
            DataInputStream in = new DataInputStream(context.openFileInput(KEY_FILE));
            try {
                in.readFully(key);
            } finally {
                in.close();
            }
        } else {
            new SecureRandom().nextBytes(key);
            OutputStream out = context.openFileOutput(KEY_FILE, Context.MODE_PRIVATE);
            try {
                out.write(key);
            } finally {
                out.close();
            }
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
