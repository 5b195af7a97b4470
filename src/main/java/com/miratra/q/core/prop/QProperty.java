package com.miratra.q.core.prop;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base of the configuration properties. A property class carries its descriptor annotation on its
 * {@code extends} clause (or on its declaration); the value is taken from the system property of
 * the descriptor's key (or one of its alternate keys), so a user sets it with {@code -Dkey=value}.
 */
public abstract class QProperty {

	@NotNull
	protected final <A extends Annotation> A getDescriptor(@NotNull Class<A> type) {
		for (Class<?> c = getClass(); c != null && c != QProperty.class; c = c.getSuperclass()) {
			AnnotatedType superType = c.getAnnotatedSuperclass();
			A desc = superType != null ? superType.getAnnotation(type) : null;
			if (desc == null) {
				desc = c.getAnnotation(type);
			}
			if (desc != null) {
				return desc;
			}
		}
		throw new IllegalStateException(getClass().getName() + " has no " + type.getSimpleName());
	}

	@Nullable
	protected static String getRawValue(@NotNull String key, @NotNull String[] alternates) {
		String value = System.getProperty(key);
		for (int i = 0; value == null && i < alternates.length; i++) {
			for (String alternate : alternates[i].split(",")) {
				value = System.getProperty(alternate.trim());
				if (value != null) {
					break;
				}
			}
		}
		return value;
	}
}
