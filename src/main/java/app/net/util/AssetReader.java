/*
 * Reads a whole asset into memory in 1024-byte chunks and returns it decoded with the platform
 * default charset. An open or read failure is printed, and whatever was read before it is
 * returned, which may be an empty string.
 */
package app.net.util;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetReader {
  public static String readAsset(Context context, String path) {
    ByteArrayOutputStream bout = new ByteArrayOutputStream();
    try (InputStream stream = context.getAssets().open(path)) {
      BufferedInputStream bis = new BufferedInputStream(stream);
      byte[] buf = new byte[1024];
      int len = -1;
      while ((len = bis.read(buf)) != -1) {
        bout.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        bout.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return bout.toString();
  }


}
