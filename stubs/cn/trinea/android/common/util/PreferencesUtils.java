// Stand-in for trinea-android-common (not served): the members the app calls, over SharedPreferences.
package cn.trinea.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
  private static SharedPreferences prefs(Context context) {
    // Keeps values in a file named after the package, not the library's own PREFERENCE_NAME file.
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
  }

  public static String getString(Context context, String key, String defaultValue) {
    return prefs(context).getString(key, defaultValue);
  }

  public static boolean putString(Context context, String key, String value) {
    return prefs(context).edit().putString(key, value).commit();
  }
}
