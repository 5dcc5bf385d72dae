package app.live.ui;

/**
 * Hears which row of a menu was tapped.
 */
public interface OnMenuItemSelectedListener {
    void onMenuItemSelected(int position);
}
