package com.miratra.q.core.prop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a string property: its key, default value, allowed options and description.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE})
public @interface QPropDescS {
	String key();

	String def() default "";

	String desc();

	boolean needsRestart() default true;

	String[] alternates() default {};

	/**
	 * Comma-separated list of the allowed values; empty if any value is allowed.
	 */
	String options() default "";
}
