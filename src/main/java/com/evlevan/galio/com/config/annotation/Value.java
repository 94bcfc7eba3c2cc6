/*
 * Field annotation that carries an optional name and is kept at runtime, so reflection can read
 * it.
 */
package com.evlevan.galio.com.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Value {

    String name() default "";
}
