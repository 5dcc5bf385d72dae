/*
 * Lets subclasses implement a primitive float setter for an android.util.Property of Float. set
 * unboxes the value through setBoxedValue, so a null Float throws NullPointerException.
 */
package app.live.ui;

import android.util.Property;

public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        super(Float.class, name);
    }

    public abstract void setValue(T object, float value);

    public final void setBoxedValue(T object, Float value) {
        setValue(object, value.floatValue());
    }

    @Override
    public void set(T object, Float value) {
        setBoxedValue(object, value);
    }
}
