/*
 * Stand-in for the maker's commons helper com.bilibili.commons.ObjectUtils, written from its callers.
 */
package com.bilibili.commons;

import java.util.Objects;

public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
