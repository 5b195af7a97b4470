package com.miratra.q.core.prop;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A property with a whole-number value, described by {@link QPropDescI}. A value that is no number
 * or lies outside the descriptor's range falls back to the default.
 */
public abstract class LongProperty extends QProperty {

	public long getValue() {
		return read(getDescriptor(QPropDescI.class), Long.MIN_VALUE, Long.MAX_VALUE);
	}

	static long read(@NotNull QPropDescI desc, long lowest, long highest) {
		@Nullable String value = getRawValue(desc.key(), desc.alternates());
		if (value == null) {
			return desc.def();
		}
		try {
			long number = Long.parseLong(value.trim());
			boolean inRange = number >= Math.max(desc.min(), lowest) && number <= Math.min(desc.max(), highest);
			return inRange ? number : desc.def();
		}
		catch (NumberFormatException e) {
			return desc.def();
		}
	}
}
