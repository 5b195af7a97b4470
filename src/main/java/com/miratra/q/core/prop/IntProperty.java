package com.miratra.q.core.prop;

/**
 * A property with an int value, described by {@link QPropDescI}; read as {@link LongProperty}
 * reads its value, within the range of an int.
 */
public abstract class IntProperty extends QProperty {

	public int getValue() {
		return (int) LongProperty.read(getDescriptor(QPropDescI.class), Integer.MIN_VALUE, Integer.MAX_VALUE);
	}
}
