package com.miratra.q.core.prop;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A property with a string value, described by {@link QPropDescS}. A value that is not one of the
 * descriptor's options falls back to the default.
 */
public abstract class StringProperty extends QProperty {

	@NotNull
	public String getValue() {
		QPropDescS desc = getDescriptor(QPropDescS.class);
		@Nullable String value = getRawValue(desc.key(), desc.alternates());
		if (value == null) {
			return desc.def();
		}
		if (!desc.options().isEmpty() && !Arrays.asList(desc.options().split(",")).contains(value)) {
			return desc.def();
		}
		return value;
	}

	/**
	 * The value set for the key, or the given default where none is set.
	 */
	@NotNull
	public String getValue(@NotNull String def) {
		QPropDescS desc = getDescriptor(QPropDescS.class);
		@Nullable String value = getRawValue(desc.key(), desc.alternates());
		return value != null ? value : def;
	}

	@NotNull
	public String getString() {
		return getValue();
	}
}
