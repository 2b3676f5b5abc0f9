/*
 * Singleton that wraps a single call: sign returns the 16-byte MD5 digest of the content's UTF-8
 * bytes, and a missing MD5 provider surfaces as an unchecked IllegalStateException.
 */
package com.dratatix.heb.zhidabustravel.security;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：对签名内容（其中已含 finalKey）取 MD5 摘要
 */
public class Security {

    private static final Security INSTANCE = new Security();

    public static Security instance() {
        return INSTANCE;
    }

    public byte[] sign(String content) {
        try {
            return MessageDigest.getInstance("MD5").digest(content.getBytes(Charset.forName("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
