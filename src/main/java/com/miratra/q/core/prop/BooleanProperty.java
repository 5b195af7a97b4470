/*
 * Reads a boolean configuration property from system properties, using its QPropDescB descriptor.
 */
package com.miratra.q.core.prop;

import org.jetbrains.annotations.Nullable;

/**
 * A property with a boolean value, described by {@link QPropDescB}.
 */
public abstract class BooleanProperty extends QProperty {

	public boolean getValue() {
		QPropDescB desc = getDescriptor(QPropDescB.class);
		@Nullable String value = getRawValue(desc.key(), desc.alternates());
		// An unset key yields the default; a set value is trimmed and parsed, so " TRUE " gives
		// true and "yes" gives false.
		return value == null ? desc.def() : Boolean.parseBoolean(value.trim());
	}

	public boolean get() {
		return getValue();
	}

	public boolean getBoolean() {
		return getValue();
	}

	public boolean isEnabled() {
		return getValue();
	}

	public boolean build() {
		return getValue();
	}
}
