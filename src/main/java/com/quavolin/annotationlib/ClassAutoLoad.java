/*
 * Source-only class marker; the processor records each class's keys in static.txt.
 */
package com.quavolin.annotationlib;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ClassAutoLoad {
    String keys() default "";
}
