/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, using the key string's
 * default-charset bytes as the key.
 */
package app.net.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AesUtils {
  public static String decryptAes(String base64Text, String keyText) {
    byte[] byteContent = new byte[0];
    try {
      // The key must be 16, 24 or 32 bytes long. Otherwise init throws, and like any other failure
      // this yields an empty string.
      SecretKeySpec keySpec = new SecretKeySpec(keyText.getBytes(), "AES");
      Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
      cipher.init(Cipher.DECRYPT_MODE, keySpec);
      byte[] result = Base64.decodeBase64(base64Text.getBytes());
      byteContent = cipher.doFinal(result);
    } catch (Exception e) {
      e.printStackTrace();
      byteContent = "".getBytes();
    }


    return new String(byteContent);
  }
}
