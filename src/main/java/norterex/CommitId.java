/*
 * A commit named by its hash string; getName, toHex and toHexString all return that same hash by
 * default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface CommitId extends ObjectType {
	@NotNull
	String getHash();

	@NotNull
	default String getName() {
		return getHash();
	}

	@NotNull
	default String toHex() {
		return getHash();
	}

	@NotNull
	default String toHexString() {
		return getHash();
	}
}
