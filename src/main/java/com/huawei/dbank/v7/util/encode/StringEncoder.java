package com.huawei.dbank.v7.util.encode;

/**
 * Encodes a string into ASCII: characters above 0x7f become Java unicode escapes ("中" gives
 * "\u4e2d"); ASCII characters are kept as they are.
 */
public final class StringEncoder {

    private StringEncoder() {
    }

    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int k = hex.length(); k < 4; k++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        return sb.toString();
    }
}
