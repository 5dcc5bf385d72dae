package app.live.ui;

import android.support.v7.app.AppCompatActivity;

/** The program's activity base: an AppCompat activity with its system bar helper. */
public class BaseActivity extends AppCompatActivity {
    private SystemBarHelper systemBarTint;

    protected void applyWindowStyle() {
    }

    public SystemBarHelper getSystemBarTint() {
        if (systemBarTint == null) {
            systemBarTint = new SystemBarHelper(this);
        }
        return systemBarTint;
    }
}
