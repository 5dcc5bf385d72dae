/*
 * Stores a bean in a Parcel as one fastjson string and rebuilds it by parsing that string into the
 * given class.
 */
package com.bilibili.bangumi.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Parcels the series API's beans that pages hand to each other as their JSON.
 */
public final class JsonParcels {
    private JsonParcels() {
    }

    /**
     * Writes one string, and createFromParcel reads exactly one back, so the two must stay paired.
     */
    public static void write(Object bean, Parcel dest) {
        dest.writeString(JSON.toJSONString(bean));
    }

    public static <T> Parcelable.Creator<T> creator(final Class<T> type) {
        return new Parcelable.Creator<T>() {
            @Override
            public T createFromParcel(Parcel source) {
                return JSON.parseObject(source.readString(), type);
            }

            @Override
            @SuppressWarnings("unchecked")
            public T[] newArray(int size) {
                // Builds a typed array by reflection so the cast to T[] holds.
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }
}
