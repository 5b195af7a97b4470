/*
 * An immutable holder whose three values are fixed at construction and read back unchanged through
 * the getters.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Git-LFS lock on a file: who holds it and since when.
 */
public final class LfsLock {
	@Nullable
	private final String owner;
	/**
	 * The creator passes this in rather than deriving it from owner, so it is set even when owner
	 * is null.
	 */
	private final boolean ownedByMe;
	@NotNull
	private final Date lockedSince;

	public LfsLock(@Nullable String owner, boolean ownedByMe, @NotNull Date lockedSince) {
		this.owner = owner;
		this.ownedByMe = ownedByMe;
		this.lockedSince = lockedSince;
	}

	@Nullable
	public String getOwner() {
		return owner;
	}

	public boolean isOwnedByMe() {
		return ownedByMe;
	}

	@NotNull
	public Date getLockedSince() {
		return lockedSince;
	}
}
