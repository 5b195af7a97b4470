/*
 * Maps commit nodes to values through an array indexed by node level, which grows on put and never
 * shrinks.
 */
package norterex;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A value for each commit node, stored by the node's level.
 */
public class NodeMap {
	private Object[] values = new Object[16];

	public void ensureCapacity(int capacity) {
		if (values.length < capacity) {
			values = Arrays.copyOf(values, capacity);
		}
	}

	@Nullable
	public Object get(@NotNull CommitNode node) {
		// A level beyond the array reads as null, the same as a level with no value.
		return node.getLevel() < values.length ? values[node.getLevel()] : null;
	}

	public void put(@NotNull CommitNode node, @Nullable Object value) {
		if (node.getLevel() >= values.length) {
			// Grows to at least double the length: at length 16, level 40 gives max(41, 32) = 41
			// slots.
			ensureCapacity(Math.max(node.getLevel() + 1, values.length * 2));
		}
		values[node.getLevel()] = value;
	}
}
