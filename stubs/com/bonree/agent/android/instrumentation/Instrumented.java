package com.bonree.agent.android.instrumentation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Stand-in for the APM SDK's marker annotation on instrumented classes (no effect). */
@Retention(RetentionPolicy.CLASS)
public @interface Instrumented {
}
