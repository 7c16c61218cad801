/*
 * Documented method-parameter annotation, kept at runtime so it can be read by reflection,
 * carrying one boolean flag, encoded, that is false when omitted.
 */
package com.android.launcher3;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface EncodedParam {

    boolean encoded() default false;
}
