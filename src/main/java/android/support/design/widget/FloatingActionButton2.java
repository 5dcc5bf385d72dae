/*
 * Extends the support-library floating action button so callers can set its resting elevation and
 * pressed translation Z and read its shadow padding. The constructor pulls the private
 * implementation object out of the base class by reflection and keeps it in fabImpl, which the
 * setters then drive directly. If that lookup fails, the error is reported, fabImpl stays null and
 * both public setters do nothing.
 */
package android.support.design.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;

import app.live.ui.ClassLoaderHelper;
import app.live.ui.ErrorReporter;

import java.lang.reflect.Field;

public class FloatingActionButton2 extends FloatingActionButton {

    /**
     * Cached reference to the base class's private shadow padding Rect, filled on the first
     * successful getShadowPadding call.
     */
    Rect shadowPadding;
    /**
     * Null when the reflective lookup in the constructor failed; every public setter checks for
     * this before use.
     */
    FloatingActionButtonImpl fabImpl;

    public FloatingActionButton2(final Context context) {
        this(context, null);
    }

    public FloatingActionButton2(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton2(final Context context, final AttributeSet attrs,
            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The implementation is private in FloatingActionButton, so read it by reflection.
        try {
            final Field field = FloatingActionButton.class.getDeclaredField("mImpl");
            field.setAccessible(true);
            final FloatingActionButtonImpl impl = (FloatingActionButtonImpl) field.get(this);
            fabImpl = impl;
        } catch (final Exception e) {
            // Construction still succeeds; only the elevation and translation Z setters are
            // disabled.
            ErrorReporter.report(e);
        }
    }

    @TargetApi(21)
    private void setButtonElevationFixed(final float elevation) {
        try {
            final Class<?> implClass = ClassLoaderHelper
                    .loadClass("android.support.design.widget.FloatingActionButtonImpl");
            final Field mElevation = implClass.getDeclaredField("mElevation");
            mElevation.setAccessible(true);
            // The stored elevation is written first, then applied to the view below, so the
            // implementation's field and the view's elevation hold the same value.
            mElevation.set(fabImpl, elevation);
        } catch (final Exception e) {
            ErrorReporter.report(e);
        }

        fabImpl.view.setElevation(elevation);
        // Padding only depends on elevation when compat padding is on, so it is recomputed only
        // then.
        if (fabImpl.shadowViewDelegate.isCompatPaddingEnabled()) {
            fabImpl.updatePadding();
        }
    }

    public Rect getShadowPadding() {
        if (shadowPadding != null) {
            return shadowPadding;
        }

        // On a failed lookup the cache stays null, so null is returned and the lookup is retried
        // on the next call.
        try {
            final Field field = FloatingActionButton.class.getDeclaredField("mShadowPadding");
            field.setAccessible(true);
            shadowPadding = (Rect)field.get(this);
        } catch (final NoSuchFieldException e) {
            ErrorReporter.report(e);
        } catch (final IllegalAccessException e) {
            ErrorReporter.report(e);
        }
        return shadowPadding;
    }

    public void setButtonElevation(final float elevation) {
        if (fabImpl != null) {
            // Below API 21 the implementation's own setElevation is used; from 21 on, elevation
            // goes through the reflective path.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                fabImpl.setElevation(elevation);
            } else {
                setButtonElevationFixed(elevation);
            }
        }
    }

    public void setPressedTranslationZ(final float translationZ) {
        if (fabImpl != null) {
            fabImpl.setPressedTranslationZ(translationZ);
        }
    }

}
