/*
 * Chooses between the light and dark colors a subclass supplies and applies the choice through
 * applyColor. Light is the default, and setLight applies a new choice immediately.
 */
package app.live.ui;

import android.content.Context;

public abstract class ThemedColorView extends BaseColorView implements Tintable {


    private boolean useLight = true;

    public ThemedColorView(Context context) {
        super(context);
    }

    @Override
    public void tint() {
        applyColor(useLight ? getLightColor() : getDarkColor());
    }

    public abstract int getDarkColor();


    public abstract int getLightColor();


    public void setLight(boolean light) {
        useLight = light;
        applyColor(useLight ? getLightColor() : getDarkColor());
    }
}
