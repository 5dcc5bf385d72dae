/*
 * Static helpers that never return null: empty input becomes "", concat skips null and empty
 * pieces, and firstNonEmpty returns the first non-empty argument or "" when there is none.
 */
package app.live.ui;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class StringUtils {

  @NonNull
  public static String nonNullOrEmpty(String s) {
    return !TextUtils.isEmpty(s) ? s : "";
  }

  @NonNull
  public static String concat(String... strings) {
    StringBuilder sb = new StringBuilder();
    for (String s : strings) {
      if (s != null && s.length() != 0) {
        sb.append(s);
      }
    }
    return sb.toString();
  }

  @NonNull
  public static String firstNonEmpty(String... strings) {
    for (String s : strings) {
      if (!TextUtils.isEmpty(s)) {
        return s;
      }
    }
    return "";
  }


  /** A hidden string: its bytes as they stand (UTF-8), undecoded. */
  public static String getString(byte[] bytes) {
    return new String(bytes, java.nio.charset.StandardCharsets.UTF_8);
  }
}
