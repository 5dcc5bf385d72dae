package com.bilibili.okretro.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in annotation of the network client: names the request interceptor classes
 * (each with a public no-arg constructor and {@code okhttp3.Request intercept(okhttp3.Request)})
 * that ServiceLocator applies to the annotated API method's requests.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface RequestInterceptor {
    Class<?>[] value();
}
