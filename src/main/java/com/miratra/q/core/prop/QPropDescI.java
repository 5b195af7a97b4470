package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a whole-number property: its key, default value, allowed range and description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE})
public @interface QPropDescI {
	String key();

	long def() default 0;

	long min() default Long.MIN_VALUE;

	long max() default Long.MAX_VALUE;

	String desc();

	boolean needsRestart() default true;

	String[] alternates() default {};
}
