// Stand-in for trinea-android-common (not served): the member the app calls, over the assets.
package cn.trinea.android.common.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ResourceUtils {
  /** The whole asset as UTF-8 text, or null when it can't be read. */
  public static String geFileFromAssets(Context context, String fileName) {
    try (InputStream in = context.getAssets().open(fileName)) {
      return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
  }
}
