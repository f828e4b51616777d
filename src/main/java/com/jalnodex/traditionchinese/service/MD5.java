/*
 * Static helper that hashes a string with MD5 and gives null if the algorithm is missing.
 */
package com.jalnodex.traditionchinese.service;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
  /** Lowercase hex MD5 of the text's UTF-8 bytes. */
  public static String md5(String input) {
    try {
      byte[] digest = MessageDigest.getInstance("MD5").digest(input.getBytes(StandardCharsets.UTF_8));
      // BigInteger drops leading zero bytes, so %032x pads the hex back to 32 digits; signum 1
      // keeps the value non-negative.
      return String.format("%032x", new BigInteger(1, digest));
    } catch (NoSuchAlgorithmException e) {
      return null;
    }
  }
}
