/*
 * Splits a header string into tokens for parseDigest, which reads key=value pairs into a
 * DigestAuthHeader. It replaces StringTokenizer's scanning with its own state machine over input
 * and position. hasMoreTokens collects the next token into the shared buffer and sets
 * tokenStarted, and nextToken returns that text and clears it. Each delimiter comes back as its
 * own one-character token, and quote characters are dropped from quoted text.
 */
package com.huawei.dbank.v7.util;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * StringTokenizer for header.
 *
 */
public final class HeaderTokenizer extends StringTokenizer {

    // Current position in the header string being parsed
    private int position;

    // The header string being parsed
    private String input;

    // Delimiters
    private String delimiters;

    // Flag to keep the quoted strings after parsing
    private boolean keepQuotes = false;

    /**
     * The constructor always sets this to true, so delimiters are returned as tokens instead of
     * being skipped.
     */
    private boolean returnDelimiters = false;

    // Flag to signal if a token has started
    private boolean tokenStarted = false;

    private boolean doubleQuotes = true;

    private boolean singleQuotes = true;

    /**
     * token buffer.
     */
    private StringBuffer token;

    /**
     * constructor
     *
     * @param header String
     */
    public HeaderTokenizer(String header) {
        // Space, comma and equals sign delimit tokens, replacing the tab, newline and
        // carriage-return default.
        this(header, "= ,");
    }

    /**
     * constructor
     *
     * @param header String
     * @param delimiters String
     */
    private HeaderTokenizer(String header, String delimiters) {
        // The base tokenizer gets an empty string, and all scanning uses input and position
        // instead.
        super("");
        position = 0;
        this.delimiters = "\t\n\r";
        keepQuotes = false;
        returnDelimiters = false;
        tokenStarted = false;
        doubleQuotes = true;
        singleQuotes = true;

        input = header;

        if (delimiters != null) {
            this.delimiters = delimiters;
        }
        returnDelimiters = true;
        keepQuotes = false;
        // Quote characters can't also be delimiters because the scanner treats them as opening a
        // quoted section.
        if (this.delimiters.indexOf('\'') >= 0
                || this.delimiters.indexOf('"') >= 0) {
            throw new Error("Can't use quotes as delimiters: "
                    + this.delimiters);
        }
        // The buffer starts at half the header length, or 512 when the header is longer than 1024
        // characters; e.g. a 300-character header gets 150. A null header throws
        // NullPointerException here.
        token = new StringBuffer(input.length() > 1024 ? 512 : input
                .length() / 2);
    }

    /**
     * construct digest auth header
     *
     * @return DigestAuthHeader
     */
    public DigestAuthHeader parseDigest() {
        // Expects a name token, then "=", then a value, with spaces and commas between pairs.
        DigestAuthHeader digestAuth = new DigestAuthHeader();

        String key = null;
        String value = null;

        while (hasMoreTokens()) {
            // get next token.
            String token = nextToken();

            // if the token is one character and exists in delimiters.
            if (token.length() == 1 && ' '/*' '= 32*/ == token.charAt(0)) {
                // Spaces only separate tokens and carry no meaning.
                continue;
            }
            else if (token.length() == 1 && ','/*','= 44*/ == token.charAt(0)) {
                // A comma ends a pair, so a value that has no pending key is not assigned to any
                // field.
                key = null;
                continue;
            }
            else if (token.length() == 1 && '='/*'='= 61*/ == token.charAt(0)) {
                // The token before "=" was kept in value and now becomes the key; e.g. for
                // realm="x", "realm" is kept, "=" turns it into the key, and "x" goes to setRealm.
                key = value;
                value = token;
                continue;
            }
            else {
                // analysis key
                if (key != null) {
                    if ("realm".equalsIgnoreCase(key)) {
                        digestAuth.setRealm(token);
                    }
                    else if ("qop".equalsIgnoreCase(key)) {
                        digestAuth.setQop(token);
                    }
                    else if ("nonce".equalsIgnoreCase(key)) {
                        digestAuth.setNonce(token);
                    }
                    else if ("opaque".equalsIgnoreCase(key)) {
                        digestAuth.setOpaque(token);
                    }
                    // Keys that are not recognized are handled the same way, so their values are
                    // skipped.
                    value = token;
                    key = null;
                    continue;
                }

                // A token with no pending key is kept in case an "=" follows.
                value = token;
            }
        }

        return digestAuth;
    }

    @Override
    public boolean hasMoreTokens() {
        // A token that is collected but not yet taken by nextToken makes repeated calls return
        // true without scanning further.
        if (tokenStarted) {
            return true;
        }

        // state:
        // 0 - searching for token;
        // 1 - accumulating token;
        // 2 - accumulating token, single-quoted
        // 3 - accumulating token, double-quoted
        int state = 0;
        // if escaping char
        boolean escaping = false;
        char c;

        while (position < input.length()) {
            c = input.charAt(position++);
            switch (state) {
                case 0:
                    // Outside a token, a delimiter becomes a whole token; e.g. ", " yields "," and
                    // then " ".
                    if (delimiters.indexOf(c) >= 0) {
                        if (returnDelimiters) {
                            token.append(c);
                            tokenStarted = true;
                            return true;
                        }
                    }
                    else if (c == '\'' && singleQuotes) {
                        // tokenStarted is set when the next character is read, so '' still yields
                        // an empty token.
                        state = 2;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else if (c == '"' && doubleQuotes) {
                        state = 3;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else {
                        token.append(c);
                        tokenStarted = true;
                        state = 1;
                    }
                    break;
                case 1:
                    tokenStarted = true;
                    if (delimiters.indexOf(c) >= 0) {
                        if (returnDelimiters) {
                            // Steps back so the delimiter is read again on the next call and
                            // returned as its own token.
                            position--;
                        }
                        return true;
                    }
                    // A quote in the middle continues the same token; e.g. a"b c"d reads as "ab
                    // cd", with the quoted space kept.
                    if (c == '\'' && singleQuotes) {
                        state = 2;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else if (c == '"' && doubleQuotes) {
                        state = 3;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else {
                        token.append(c);
                    }
                    break;
                case 2:
                    tokenStarted = true;
                    // An escaped character is added as it is, and the backslash is dropped, so \'
                    // adds a quote without closing the section.
                    if (escaping) {
                        token.append(c);
                        escaping = false;
                    }
                    else if (c == '\'') {
                        state = 1;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else if (c == '\\') {
                        escaping = true;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else {
                        token.append(c);
                    }
                    break;
                case 3:
                    tokenStarted = true;
                    if (escaping) {
                        token.append(c);
                        escaping = false;
                    }
                    else if (c == '"') {
                        state = 1;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else if (c == '\\') {
                        escaping = true;
                        if (keepQuotes) {
                            token.append(c);
                        }
                    }
                    else {
                        token.append(c);
                    }
                default:
                    break;
            }
        }
        // At the end of input a token in progress is still returned; e.g. an unterminated "abc
        // yields abc.
        return tokenStarted;
    }

    @Override
    public String nextToken() {
        // Throws once no characters are left to form a token.
        if (!hasMoreTokens() || token == null) {
            throw new NoSuchElementException();
        }
        String s = token.toString();
        // Clearing the buffer and the flag lets the next hasMoreTokens call scan on from position.
        token.setLength(0);
        tokenStarted = false;
        return s;
    }
}
