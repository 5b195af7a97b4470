/*
 * Bundles two nullable values into one object with final fields, whose equality and hash both
 * depend on the two values.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Two values handed back together.
 */
public final class Pair {
	@Nullable
	public final Object first;
	@Nullable
	public final Object second;

	public Pair(@Nullable Object first, @Nullable Object second) {
		this.first = first;
		this.second = second;
	}

	@Override
	public boolean equals(Object obj) {
		// Objects.equals lets a null field match a null field, and instanceof makes a null
		// argument unequal.
		return obj instanceof Pair && Objects.equals(((Pair) obj).first, first) && Objects.equals(((Pair) obj).second, second);
	}

	@Override
	public int hashCode() {
		return Objects.hash(first, second);
	}
}
