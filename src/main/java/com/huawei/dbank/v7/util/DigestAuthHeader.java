/*
 * Builds an HTTP Digest Authorization header value from realm, nonce, opaque and qop, which must
 * be set through the setters before buildAuthorization is called. It hashes user:realm:password
 * and method:uri with HashHelper. It then hashes those two results together with the nonce, and
 * when a qop is chosen also a count and client nonce, to get the response. Finally it writes the
 * fields in a fixed order.
 */
package com.huawei.dbank.v7.util;

/**
 * DigestAuthHeader
 *
 */
public final class DigestAuthHeader {

    private String realm;
    private String nonce;
    private String opaque;
    private String qop;

    /**
     * @param username String
     * @param password String
     * @param method String
     * @param uri String
     * @return String
     */
    public String buildAuthorization(String username, String password,
                                     String method, String uri) {
        String a = username + ":" + realm + ":" + password;
        String ha1 = new HashHelper(a).hash();
        String b = method + ":" + uri;
        String ha2 = new HashHelper(b).hash();

        // The current time in milliseconds serves as both the nonce count and the client nonce, so
        // the two always have the same value.
        long nonceCount = System.currentTimeMillis();
        // With a qop, hash input order is HA1:nonce:nc:cnonce:qop:HA2; without one, HA1:nonce:HA2.
        String q = chooseQop(qop);
        // Unset fields join in as the text "null", because Java string concatenation does that.
        String c = q == null ? ha1 + ":" + nonce + ":" + ha2
                : ha1 + ":" + nonce + ":" + nonceCount + ":" + nonceCount
                + ":" + q + ":" + ha2;

        String response = new HashHelper(c).hash();
        StringBuffer bf = new StringBuffer("Digest ");

        bf.append("username=\"").append(username).append("\",");
        bf.append("realm=\"").append(realm).append("\",");
        bf.append("nonce=\"").append(nonce).append("\",");

        bf.append("uri=\"").append(uri).append("\",");

        // cnonce and nc are written only when a qop was chosen, matching the longer hash input
        // above.
        if (q != null) {
            bf.append("cnonce=\"").append(nonceCount).append("\",");
            bf.append("nc=\"").append(nonceCount).append("\",");
        }
        bf.append("response=\"").append(response).append("\",");

        if (q != null) {
            bf.append("qop=\"").append(q).append("\",");
        }
        // opaque is always the last field and has no trailing comma, and a null opaque is written
        // as null.
        bf.append("opaque=\"").append(opaque).append("\"");

        return bf.toString();
    }

    /**
     * Returns "auth" if any comma-separated token matches it, ignoring case. Otherwise it returns
     * the first non-empty token, or null; e.g. "auth-int, auth" gives "auth", "auth-int" gives
     * "auth-int", and "," gives null.
     */
    private static String chooseQop(String offered) {
        if (offered == null) {
            return null;
        }
        String first = null;
        for (String token : offered.split(",")) {
            String t = token.trim();
            if ("auth".equalsIgnoreCase(t)) {
                return "auth";
            }
            // Tokens are trimmed first, so one made only of spaces counts as empty.
            if (first == null && t.length() > 0) {
                first = t;
            }
        }
        return first;
    }

    public void setRealm(String realm) {
        this.realm = realm;
    }

    public void setQop(String qop) {
        this.qop = qop;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setOpaque(String opaque) {
        this.opaque = opaque;
    }
}
