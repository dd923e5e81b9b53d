/*
 * createKey joins params, ",utctime=" and the time, then Base64-encodes the UTF-8 bytes, so "a=1"
 * and "5" encode "a=1,utctime=5"; decode turns Base64 back into UTF-8 text.
 */
package app.ad.banner.util;

import org.apache.commons.codec.binary.Base64;

import java.nio.charset.StandardCharsets;

// 广告接口的编码：Base64
public class AdCodec {
    public static String createKey(String params, String utctime) {
        return Base64.encodeBase64String((params + ",utctime=" + utctime).getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String s) {
        return new String(Base64.decodeBase64(s), StandardCharsets.UTF_8);
    }
}
