/*
 * Callback contract that receives a view's window insets and returns the insets to apply.
 */
package app.live.ui;

import android.support.v4.view.WindowInsetsCompat;
import android.view.View;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat);
}
