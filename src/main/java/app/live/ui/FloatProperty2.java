package app.live.ui;

import android.util.Property;

public abstract class FloatProperty2<T> extends Property<T,Float> {
    public FloatProperty2(String name) {
        super(Float.class, name);
    }

    /**
     * A type-specific variant of {@link #set(Object, Float)} for primitive
     * {@code float} values.
     */
    abstract public void setValue(T object, float value);

    @Override
    final public void set(T object, Float value) {
        setValue(object, value.floatValue());
    }
}
